/*
 * Renders one key of a grid-based on-screen keyboard and applies what clicking that key does.
 * renderItem reads shared Compose state (key list, focused index, keyboard focus, uppercase flag)
 * to draw the key and decide whether it is selected. It sends clicks to onKeyClick, which may
 * rebuild or rotate that same state before forwarding the key to onKeyInput. Focus events write
 * the cell's index back into focusedIndex, so selection follows platform focus. focusRequesters is
 * indexed with the same positions as keys, so it needs at least as many entries.
 */
package by.a1.androidTv.screens.keyboard.view

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.screens.keyboard.Blockable
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.KeyboardButtonTypes
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.applyBlockState
import by.a1.androidTv.screens.keyboard.model.CommonUtilityKey
import by.a1.androidTv.screens.keyboard.utilities.buildKeyboard
import by.a1.androidTv.screens.keyboard.utilities.buildKeyboardKeys
import by.a1.androidTv.screens.keyboard.utilities.isAbcKey
import by.a1.androidTv.screens.keyboard.utilities.isBucketKey
import by.a1.androidTv.screens.keyboard.utilities.isChangeLanguageKey
import by.a1.androidTv.screens.keyboard.utilities.isInvisibleTextKey
import by.a1.androidTv.screens.keyboard.utilities.isMicrophoneKey
import by.a1.androidTv.screens.keyboard.utilities.isOkKey
import by.a1.androidTv.screens.keyboard.utilities.isSpecialCharactersKey
import by.a1.androidTv.screens.keyboard.utilities.isUppercaseKey
import by.a1.androidTv.screens.keyboard.utilities.isVisibleTextKey
import by.a1.androidTv.screens.keyboard.utilities.replaceKeys
import by.a1.androidTv.screens.keyboard.utilities.toggleValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch

/**
 * The MutableState and MutableIntState parameters are shared with the caller, so writes made here
 * recompose every reader of those states.
 */
internal class CommonKeyboardItemRenderer(
    private val isUppercase: MutableState<Boolean>,
    private val focusRequesters: List<FocusRequester>,
    private val keyWidth: Dp,
    private val keyHeight: Dp,
    private val restrictToMicrophone: Boolean,
    private val keys: MutableState<List<CommonKeyboardKey>>,
    private val languageTypes: MutableState<List<LanguageKeyboardTypes>>,
    private val symbolTypes: MutableState<List<SpecialSymbolsKeyboardTypes>>,
    private val isNumericMode: Boolean,
    private val focusedIndex: MutableIntState,
    private val isPhoneMode: Boolean,
    private val scope: CoroutineScope,
    private val onOkClick: () -> Unit,
    private val onMicrophoneClick: (() -> Unit)?,
    private val onBucketClick: (() -> Unit)?,
    private val onKeyInput: (CommonKeyboardKey) -> Unit,
    private val keyboardFocused: MutableState<Boolean>,
    private val isTabletMode: Boolean,
    private val currentSymbolType: MutableState<SpecialSymbolsKeyboardTypes>,
    private val isPasswordVisible: MutableState<Boolean>,
    private val currentLanguageType: MutableState<LanguageKeyboardTypes>,
) {
    @Composable
    fun renderItem(scope: LazyGridItemScope, index: Int) {
        val key = keys.value[index]
        val currentFocusState = focusedIndex.intValue
        // For example, if index 5 is the tracked index but keyboardFocused is false, or that key
        // is blocked, the key is drawn unselected.
        val selected = index == currentFocusState && keyboardFocused.value && !key.isBlocked()
        val uppercase = isUppercase.value
        val focusRequester = focusRequesters[index]

        CommonKeyboardButton(
            width = keyWidth,
            height = keyHeight,
            key = key,
            isUpperCase = uppercase,
            isSelected = selected,
            focusRequester = focusRequester,
            onClick = {
                onKeyClick(
                    restrictToMicrophone,
                    isUppercase,
                    isNumericMode,
                    isTabletMode,
                    isPhoneMode,
                    this.scope,
                    onOkClick,
                    onMicrophoneClick,
                    onBucketClick,
                    onKeyInput,
                    keys,
                    languageTypes,
                    symbolTypes,
                    focusedIndex,
                    currentSymbolType,
                    isPasswordVisible,
                    currentLanguageType,
                    focusRequesters,
                    it
                )
            },
            onFocus = { syncSelectedIndex(index, focusedIndex) },
        )
    }

    companion object {
        /**
         * Takes all state as arguments rather than reading the renderer's fields. It runs at most
         * one branch for the key's kind, then forwards the key to onKeyInput. The exception is
         * microphone-only mode, where any other key returns early and is never forwarded.
         */
        private fun onKeyClick(
            restrictToMicrophone: Boolean,
            isUppercase: MutableState<Boolean>,
            isNumericMode: Boolean,
            isTabletMode: Boolean,
            isPhoneMode: Boolean,
            scope: CoroutineScope,
            onOkClick: () -> Unit,
            onMicrophoneClick: (() -> Unit)?,
            onBucketClick: (() -> Unit)?,
            onKeyInput: (CommonKeyboardKey) -> Unit,
            keys: MutableState<List<CommonKeyboardKey>>,
            languageTypes: MutableState<List<LanguageKeyboardTypes>>,
            symbolTypes: MutableState<List<SpecialSymbolsKeyboardTypes>>,
            focusedIndex: MutableIntState,
            currentSymbolType: MutableState<SpecialSymbolsKeyboardTypes>,
            isPasswordVisible: MutableState<Boolean>,
            currentLanguageType: MutableState<LanguageKeyboardTypes>,
            focusRequesters: List<FocusRequester>,
            key: CommonKeyboardKey,
        ) {
            // The first matching condition wins, so the microphone-only check must stay first to
            // stop every other branch.
            when {
                restrictToMicrophone && !key.isMicrophoneKey() -> return
                key.isUppercaseKey() -> {
                    isUppercase.toggleValue()
                    // Dacă e tastatura de simboluri, reconstruim lista de chei ca să schimbăm cazul
                    if (keys.value.any { it.buttonType == KeyboardButtonTypes.SPECIAL_SYMBOLS_BUTTON }) {
                        // When no special-symbols button is present, the list is not replaced.
                        // Only the flag flips, and renderItem passes it to the button as
                        // isUpperCase.
                        keys.value = buildKeyboard(languageTypes.value, symbolTypes.value, isNumericMode, isTabletMode, restrictToMicrophone)
                    }
                }
                key.isSpecialCharactersKey() -> {
                    // Comutare la tastatura de simboluri, păstrăm focalizarea pe aceeași poziție
                    val savedFocusIndex = focusedIndex.intValue
                    keys.value = buildKeyboardKeys(currentSymbolType.value, isPasswordVisible.value, currentLanguageType.value, isPhoneMode, isTabletMode, restrictToMicrophone)
                    // mutăm focusul pe aceeași poziție după 2 frame-uri
                    scope.launch {
                        // Waiting two frames lets the rebuilt grid recompose and attach its focus
                        // requesters before focus is requested. getOrNull drops the request if the
                        // saved index lies outside focusRequesters.
                        repeat(2) { awaitFrame() }
                        focusRequesters.getOrNull(savedFocusIndex)?.requestFocus()
                    }
                }
                key.isAbcKey() -> {
                    // Reconstruim tastatura normală și revenim la aceeași poziție de focus
                    val savedFocusIndex = focusedIndex.intValue
                    // Mirrors the symbol branch but rebuilds the normal layout from the language
                    // and symbol lists, then restores focus to the saved position after two
                    // frames.
                    keys.value = buildKeyboard(languageTypes.value, symbolTypes.value, isNumericMode, isTabletMode, restrictToMicrophone)
                    scope.launch {
                        repeat(2) { awaitFrame() }
                        focusRequesters.getOrNull(savedFocusIndex)?.requestFocus()
                    }
                }

                key.isChangeLanguageKey() -> {
                    // Rotim ordinea limbilor și actualizăm limba curentă
                    languageTypes.value = (languageTypes.value.toMutableList().apply {
                        // Moves the first language to the end, for example [A, B, C] becomes [B,
                        // C, A] and the current language becomes B. With one language the order is
                        // unchanged, and an empty list makes removeAt(0) throw.
                        add(removeAt(0))
                    })
                    currentLanguageType.value = languageTypes.value.first()
                }

                key.isOkKey() -> onOkClick()

                key.isVisibleTextKey() -> {
                    // Tapping the visible-text key hides the text and swaps that key for the
                    // invisible-text key.
                    isPasswordVisible.value = false

                    val replacementMap = mutableMapOf<String, CommonUtilityKey>(
                        CommonUtilityKey.VisibleTextKey.text to CommonUtilityKey.InVisibleTextKey
                    )
                    val currentKeys = keys.value
                    val updatedKeys = replaceKeys(currentKeys, replacementMap)

                    val newInvisibleKey = updatedKeys.firstOrNull {
                        it is CommonUtilityKey.InVisibleTextKey
                    }

                    // Only the first invisible-text key found is unblocked, and only if it
                    // implements Blockable. If replaceKeys produced none, nothing is unblocked.
                    if (newInvisibleKey is Blockable) {
                        newInvisibleKey.applyBlockState(false)
                    }

                    // Published in one assignment after the swap and unblock, so readers never see
                    // a half-updated list.
                    keys.value = updatedKeys
                }

                key.isInvisibleTextKey() -> {
                    // Opposite of the branch above: shows the text and swaps the invisible-text
                    // key back to the visible-text key, unblocking the first one found.
                    isPasswordVisible.value = true
                    val replacementMap =
                        mutableMapOf<String, CommonUtilityKey>(
                            CommonUtilityKey.InVisibleTextKey.text to CommonUtilityKey.VisibleTextKey
                        )
                    val currentKeys = keys.value
                    val updatedKeys = replaceKeys(currentKeys, replacementMap)

                    val newVisibleKey = updatedKeys.firstOrNull {
                        it is CommonUtilityKey.VisibleTextKey
                    }

                    if (newVisibleKey is Blockable) {
                        newVisibleKey.applyBlockState(false)
                    }

                    keys.value = updatedKeys
                }

                // A null callback makes the click a no-op here, but the key is still passed to
                // onKeyInput.
                key.isMicrophoneKey() -> onMicrophoneClick?.invoke()
                key.isBucketKey() -> onBucketClick?.invoke()
            }

            // transmitem tasta mai departe
            onKeyInput(key)
        }
    }
}

/**
 * Writes only when the index differs, so focus returning to the already tracked cell leaves the
 * state untouched.
 */
private fun syncSelectedIndex(
    index: Int,
    focusedIndex: MutableIntState,
) {
    if (focusedIndex.intValue != index) {
        focusedIndex.intValue = index
    }
}
