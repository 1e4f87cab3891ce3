/*
 * Renders a D-pad driven on-screen keyboard as a fixed-column lazy grid, with keys produced by
 * buildKeyboard from the language and symbol types: 13 columns when the symbol set contains SEARCH
 * and 12 otherwise. A single focusedIndex state is the logical cursor. The D-pad handlers move it
 * by row or by column while skipping blocked keys, and a trailing effect turns each change into a
 * requestFocus on that key's FocusRequester. Key presses, both clicked and forwarded by
 * dispatchPinKey, go through handleKeyInput together with inputText, regex and maxLength, and the
 * caller learns of them through inputValue. While voice input is active the key list is rebuilt,
 * the cursor jumps to the microphone key and the D-pad and digit handlers are detached.
 */
package by.a1.androidTv.screens.keyboard.view

import android.view.KeyEvent
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.androidTv.newscreens.helper.DigitInputHandling
import by.a1.androidTv.newscreens.helper.VoiceHelper
import by.a1.androidTv.newscreens.helper.VoiceHelper.isVoiceInputAvailable
import by.a1.androidTv.newscreens.helper.dispatchPinKey
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.model.CommonUtilityKey
import by.a1.androidTv.screens.keyboard.utilities.buildKeyboard
import by.a1.androidTv.screens.keyboard.utilities.findFirstEnabledIndex
import by.a1.androidTv.screens.keyboard.utilities.findLastEnabledIndex
import by.a1.androidTv.screens.keyboard.utilities.findNextEnabledInRow
import by.a1.androidTv.screens.keyboard.utilities.findNextEnabledIndexInDirection
import by.a1.androidTv.screens.keyboard.utilities.findNextEnabledIndexWrapping
import by.a1.androidTv.screens.keyboard.utilities.handleKeyInput
import by.a1.androidTv.screens.keyboard.utilities.isMicrophoneKey
import by.a1.androidTv.screens.keyboard.utilities.isOkKey
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.modifier.runIf
import kotlinx.coroutines.android.awaitFrame

/**
 * The caller can place the cursor through setKeyCoordinate by 1-based column and row, and the
 * nullable callbacks decide whether back, down-exit and password-visibility events are acted on at
 * all.
 */
@Composable
internal fun CommonKeyboardView(
    modifier: Modifier = Modifier,
    initialText: String = "",
    focusRequester: FocusRequester,
    languageTypes: Set<LanguageKeyboardTypes>,
    specialSymbolTypes: Set<SpecialSymbolsKeyboardTypes>,
    inputValue: (String) -> Unit,
    visibilityPassword: ((Boolean) -> Unit)? = null,
    clickOk: () -> Unit,
    exitByUpPress: (() -> Unit)? = null,
    clickBack: (() -> Unit)? = null,
    loopFocusOnLeft: Boolean,
    isOnlyUpperCaseLanguageSymbols: Boolean = false,
    regex: Regex? = null,
    needMoveFocusToOKButton: Boolean = false,
    setKeyCoordinate: MutableState<Pair<Int, Int>> = mutableStateOf(-1 to -1),
    onBackPressed: (() -> Unit)? = null,
    exitByDownPress: (() -> Unit)? = null,
    maxLength: Int = -1,
    verticalPadding: Dp = NewDimens.keyboardVerticalPadding,
    rowSpacing: Dp = scale(NewDimens.keyboardRowSpacing),
    keyHeight: Dp = scale(NewDimens.keyboardKeyHeight),
    keySpacing: Dp = scale(NewDimens.keyboardKeySpacing),
    isVoiceActive: Boolean = false,
) {
    val context = LocalContext.current
    // Starts in upper case when only upper-case language symbols are requested; the same
    // MutableState is handed to every item renderer.
    val isUpperCase = remember { mutableStateOf(isOnlyUpperCaseLanguageSymbols) }
    val visiblePassword = remember { mutableStateOf(false) }

    // Keyed on the incoming set, so a different set from the caller replaces the list; because the
    // keys below depend on this value, any write to it rebuilds the keyboard.
    val currentLanguageTypes = remember(languageTypes) { mutableStateOf(languageTypes.toList()) }
    val currentSymbolTypes = remember(specialSymbolTypes) { mutableStateOf(specialSymbolTypes.toList()) }

    // Remembered without keys, so voice availability is checked once for the life of this
    // composition and a later change on the device is not seen.
    val isMicroEnabled = remember { context.isVoiceInputAvailable() }

    val isSearchKeyboard = specialSymbolTypes.contains(SpecialSymbolsKeyboardTypes.SEARCH)

    // All row arithmetic below uses this count, with row = index / columnsCount; with 12 columns,
    // index 25 is in row 2.
    val columnsCount = if (isSearchKeyboard) 13 else 12

    // Rebuilt whenever either type list or the voice state changes; with unchanged inputs the
    // previous list stays.
    val keys = remember(currentSymbolTypes.value, currentLanguageTypes.value, isVoiceActive) {
        mutableStateOf(
            buildKeyboard(
                currentLanguageTypes.value,
                currentSymbolTypes.value,
                isOnlyUpperCaseLanguageSymbols,
                isMicroEnabled,
                isVoiceActive
            )
        )
    }

    // Keyless remember: takes the first language of the set at first composition, or EMPTY for an
    // empty set, and ignores later changes of languageTypes.
    val currentLanguageType = remember {
        mutableStateOf(
            if (languageTypes.isNotEmpty()) languageTypes.first() else LanguageKeyboardTypes.EMPTY
        )
    }

    // SPECIAL wins when both symbol types are present, and SPECIAL is also the fallback when
    // neither is.
    val currentSymbolType = remember {
        mutableStateOf(
            when {
                currentSymbolTypes.value.contains(SpecialSymbolsKeyboardTypes.SPECIAL) -> SpecialSymbolsKeyboardTypes.SPECIAL
                currentSymbolTypes.value.contains(SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD) -> SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD
                else -> SpecialSymbolsKeyboardTypes.SPECIAL
            }
        )
    }

    // Starts on the first key that is not a placeholder, or on 0 when there is none
    val focusedIndex = rememberSaveable {
        mutableIntStateOf(
            if (keys.value.all { it.isBlocked() }) 0 else keys.value.indexOfFirst { !it.isBlocked() }
        )
    }

    // There is one requester per key position. A rebuild with the same number of keys reuses the
    // existing list, so the mapping from index to requester depends on position only.
    val focusRequesters = remember(keys.value.size) {
        List(keys.value.size) { FocusRequester() }
    }

    // Mirrors whether the grid container holds focus; the password and focus-restore effects do
    // nothing while it is false.
    val isKeyboardFocused = remember { mutableStateOf(false) }

    // The text restarts from initialText whenever the caller passes a different value.
    val inputText = remember(initialText) {
        mutableStateOf(initialText)
    }

    // The case, password and symbol states are read when a key is pressed, not when the lambda is
    // built, so presses after a case or symbol switch use the new mode.
    val onKeyClick: (CommonKeyboardKey) -> Unit = { key ->
        handleKeyInput(
            key,
            inputText,
            regex,
            isUpperCase.value,
            inputValue,
            visibilityPassword,
            visiblePassword.value,
            currentSymbolType.value,
            maxLength
        )
    }

    // Negative coordinates mean no request. Example with 12 columns: column 3, row 2 gives index
    // 14, which is used only if it lies inside the list and its key is not blocked; otherwise the
    // cursor stays where it is.
    LaunchedEffect(setKeyCoordinate.value) {
        val (column, row) = setKeyCoordinate.value
        if (column >= 0 && row >= 0) {
            val index = getKeyIndex(columnsCount, column, row)
            if (index >= 0 && index < keys.value.size && !keys.value[index].isBlocked()) {
                focusedIndex.intValue = index
            }
        }
    }

    // Only a change to true moves the cursor, and it goes to the first OK key of the current list.
    LaunchedEffect(needMoveFocusToOKButton) {
        if (needMoveFocusToOKButton) {
            focusedIndex.intValue = keys.value.indexOfFirst { it.isOkKey() }
        }
    }

    // Runs on first composition and each time the password toggle flips; the caller is told only
    // in the password symbol mode and while the keyboard has focus.
    LaunchedEffect(visiblePassword.value) {
        if (currentSymbolType.value == SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD && isKeyboardFocused.value) {
            visibilityPassword?.invoke(visiblePassword.value)
        }
    }

    // Writes the rebuilt list directly after a voice change. When voice turns on, the cursor moves
    // to the microphone key so that the one press still allowed lands there.
    LaunchedEffect(isVoiceActive) {
        keys.value = buildKeyboard(
            currentLanguageTypes.value,
            currentSymbolTypes.value,
            isOnlyUpperCaseLanguageSymbols,
            isMicroEnabled,
            isVoiceActive
        )
        if (isVoiceActive) {
            focusedIndex.intValue = keys.value.indexOfFirst { it.isMicrophoneKey() }
        }
    }

    val coroutineScope = rememberCoroutineScope()

    LazyVerticalGrid(
        columns = GridCells.Fixed(columnsCount),
        modifier = modifier
            .focusRequester(focusRequester)
            .focusProperties {
                // When focus search enters the grid, focus is sent to the remembered key instead.
                // The index is clamped into 0..lastIndex, which gives 0 for an empty list, and
                // getOrNull covers an empty requester list; cancelFocusChange stops the default
                // move so the two requests do not compete.
                onEnter = {
                    focusRequesters.getOrNull(
                        focusedIndex.intValue.coerceIn(0, keys.value.lastIndex.coerceAtLeast(0))
                    )?.requestFocus()
                    cancelFocusChange()
                }
            }
            .onFocusChanged { focusState ->
                isKeyboardFocused.value = focusState.isFocused
            }
            .onPreviewKeyEvent { event ->
                if (!isVoiceActive) return@onPreviewKeyEvent false
                // While voice input is active only the center press on the microphone key passes through
                val isCenterPress = event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                // Returning true consumes the event, so only a center press on the microphone key
                // reaches the key below; without voice the handler has already returned false and
                // every event passes.
                val focusedKey = keys.value.getOrNull(focusedIndex.intValue)
                val isMicrophoneFocused = focusedKey != null && focusedKey.isMicrophoneKey()
                !isCenterPress || !isMicrophoneFocused
            }
            .runIf(!isVoiceActive) {
                // Digit keys and D-pad handling are attached only when voice is off. Each handler
                // returns true when it consumed the press, and false to let the platform move
                // focus out of the keyboard.
                dispatchPinKey(
                    DigitInputHandling.KEYBOARD,
                    onKeyboardKey = { key -> onKeyClick(key) }
                ).onDpadKeyWithHold(
                    onUpClick = {
                        if (focusedIndex.intValue / columnsCount == 0) {
                            // On the top row the press is not consumed, so focus can leave the
                            // keyboard upward.
                            false
                        } else {
                            // Moves up one row, skipping blocked keys; a result of -1 or the same
                            // index means nothing above can be reached, and the press goes
                            // unconsumed.
                            val target = findNextEnabledIndexInDirection(focusedIndex.intValue, -columnsCount, keys.value)
                            if (target != -1 && target != focusedIndex.intValue) {
                                focusedIndex.intValue = target
                                focusRequesters[focusedIndex.intValue].requestFocus()
                                true
                            } else {
                                false
                            }
                        }
                    },
                    onDownClick = {
                        val lastRow = (keys.value.size - 1) / columnsCount
                        val currentRow = focusedIndex.intValue / columnsCount
                        val target = findNextEnabledIndexInDirection(focusedIndex.intValue, columnsCount, keys.value)
                        val cannotMove = target == -1 || target == focusedIndex.intValue
                        if (currentRow != lastRow && !cannotMove) {
                            focusedIndex.intValue = target
                            focusRequesters[focusedIndex.intValue].requestFocus()
                        } else {
                            exitByDownPress?.invoke()
                        }
                        true
                    },
                    onLeftClick = {
                        val rowStart = focusedIndex.intValue / columnsCount * columnsCount
                        val previousInRow = findNextEnabledInRow(focusedIndex.intValue, columnsCount, keys.value, false)
                        if (loopFocusOnLeft) {
                            val lastInRow = findLastEnabledIndex(
                                focusedIndex.intValue / columnsCount,
                                columnsCount,
                                keys.value
                            )
                            if (lastInRow != -1) {
                                if (keys.value[focusedIndex.intValue].isBlocked()) {
                                    focusedIndex.intValue = lastInRow
                                    focusRequesters[focusedIndex.intValue].requestFocus()
                                } else {
                                    val previous = findNextEnabledInRow(
                                        focusedIndex.intValue,
                                        columnsCount,
                                        keys.value,
                                        false
                                    )
                                    focusedIndex.intValue = if (previous != focusedIndex.intValue) previous else lastInRow
                                    focusRequesters[focusedIndex.intValue].requestFocus()
                                }
                                true
                            } else {
                                // When the row has no enabled key, the press is passed on.
                                false
                            }
                        } else if (focusedIndex.intValue == rowStart || previousInRow == focusedIndex.intValue) {
                            // Leaving the keyboard to the left resets focus to the first real key
                            val firstKey = keys.value.indexOfFirst { !it.isBlocked() }
                            focusedIndex.intValue = if (firstKey == -1) 0 else firstKey
                            // Returning false lets the platform move focus left off the keyboard,
                            // and the reset means that re-entering starts at the first key.
                            false
                        } else {
                            // Otherwise the cursor moves back one key through the wrapping helper;
                            // an unchanged result leaves the press unconsumed.
                            val target = findNextEnabledIndexWrapping(
                                focusedIndex.intValue,
                                -1,
                                columnsCount,
                                keys.value
                            )
                            if (target != focusedIndex.intValue) {
                                focusedIndex.intValue = target
                                focusRequesters[focusedIndex.intValue].requestFocus()
                                true
                            } else {
                                false
                            }
                        }
                    },
                    onRightClick = {
                        val firstInRow = findFirstEnabledIndex(
                            focusedIndex.intValue / columnsCount,
                            columnsCount,
                            keys.value
                        )
                        if (firstInRow != -1) {
                            // Right wraps within the row and is consumed whenever the row has an
                            // enabled key. A blocked cursor goes to the row's first enabled key,
                            // and from the last enabled key the cursor wraps to the first.
                            if (keys.value[focusedIndex.intValue].isBlocked()) {
                                focusedIndex.intValue = firstInRow
                                focusRequesters[focusedIndex.intValue].requestFocus()
                            } else {
                                val next = findNextEnabledInRow(focusedIndex.intValue, columnsCount, keys.value, true)
                                focusedIndex.intValue = if (next != focusedIndex.intValue) next else firstInRow
                                focusRequesters[focusedIndex.intValue].requestFocus()
                            }
                            true
                        } else {
                            false
                        }
                    },
                    onBackClick = {
                        if (onBackPressed != null) {
                            // Back is consumed only when the caller supplied onBackPressed;
                            // otherwise it goes on to the platform.
                            onBackPressed.invoke()
                            true
                        } else {
                            false
                        }
                    },
                )
            }
            .focusable(!isVoiceActive || keys.value[focusedIndex.intValue] is CommonUtilityKey.MicrophoneKey),
        contentPadding = PaddingValues(vertical = verticalPadding),
        verticalArrangement = Arrangement.spacedBy(rowSpacing),
        userScrollEnabled = false,
    ) {
        // Each key's hashCode serves as its item key. All items share the same state holders and
        // callbacks, with exitByUpPress as the microphone callback and clickBack as the bucket
        // callback.
        items(
            count = keys.value.size,
            key = { index -> keys.value[index].hashCode() },
        ) { index ->
            CommonKeyboardItemRenderer(
                isUppercase = isUpperCase,
                focusRequesters = focusRequesters,
                keyWidth = scale(NewDimens.dp36).dp,
                keyHeight = keyHeight,
                restrictToMicrophone = isVoiceActive,
                keys = keys,
                languageTypes = currentLanguageTypes,
                symbolTypes = currentSymbolTypes,
                isNumericMode = isOnlyUpperCaseLanguageSymbols,
                focusedIndex = focusedIndex,
                isPhoneMode = isSearchKeyboard,
                scope = coroutineScope,
                onOkClick = clickOk,
                onMicrophoneClick = exitByUpPress,
                onBucketClick = clickBack,
                onKeyInput = onKeyClick,
                keyboardFocused = isKeyboardFocused,
                isTabletMode = isMicroEnabled,
                currentSymbolType = currentSymbolType,
                isPasswordVisible = visiblePassword,
                currentLanguageType = currentLanguageType,
            ).renderItem(this, index)
        }
    }

    // Reruns when the grid gains focus, when the cursor moves and when the keys are rebuilt, so
    // that the cursor index becomes the real focused node.
    LaunchedEffect(isKeyboardFocused.value, focusedIndex.intValue, keys.value) {
        if (!isKeyboardFocused.value) return@LaunchedEffect
        // Waits two frames so the grid items are attached before focus is requested
        repeat(2) {
            awaitFrame()
        }
        // getOrNull skips an index outside the requester list, such as -1.
        focusRequesters.getOrNull(focusedIndex.intValue)?.requestFocus()
    }
}

// Column and row are 1-based
private fun getKeyIndex(columnsCount: Int, column: Int, row: Int): Int {
    // Column 1, row 1 gives index 0; column 3, row 2 with 13 columns gives 13 + 2 = 15.
    return (row - 1) * columnsCount + column - 1
}
