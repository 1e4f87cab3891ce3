/*
 * Draws a six-column on-screen keyboard grid from the current KeyboardModel's three lists: leading
 * action keys, letters and trailing action keys. Each key is a KeyboardButton with one running
 * index across all three lists, and it writes that index into the shared focusedIndex when it
 * gains focus. When keyboard focus changes, that index is copied into lastFocusedIndex, which is
 * later used to put focus back on a single key while restoreKeyboardLastState is set. Key presses
 * switch the layout, edit the query through the view model, or invoke the search and voice
 * callbacks.
 */
package by.a1.androidTv.screens.search.keyboard

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.views.Button
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.search.SearchAndroidTvViewModel
import by.a1.common.composable.Dimens
import by.a1.common.utils.runIf

/**
 * Serves both as the initial focused key and as a marker: a focused index of 0 is never copied
 * into lastFocusedIndex.
 */
private const val STARTING_INDEX = 0

@Composable
fun KeyboardView(
    vm: SearchAndroidTvViewModel,
    isKeyboardFocused: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    restoreKeyboardLastState: MutableState<Boolean>,
    lastFocusedIndex: MutableIntState,
    menuState: MutableState<MenuUiState>,
    currentKeyboardType: MutableState<KeyboardModel>,
    restoreSuggestionsListLastState: Boolean,
    enableSearchResults: MutableState<Boolean>,
    speechRecognizerState: SpeechRecognizerState,
    onVoiceSearchClick: () -> Unit,
    onSearchClick: () -> Unit
) {

    // Saved with rememberSaveable, so the focused key's index survives state restoration. It holds
    // the running index described for the three item blocks below.
    val focusedIndex = rememberSaveable { mutableIntStateOf(STARTING_INDEX) }

    // Until the flow emits, volume 0f keeps the voice key's scale at exactly 1f.
    val speechVolume by vm.speechVolume.collectAsState(initial = 0f)
    // Recomputed only when speechRecognizerState changes. The arrow handlers below capture this
    // value and return it, so they return true only while recognition is STARTED.
    val isListening = remember(speechRecognizerState) { speechRecognizerState == SpeechRecognizerState.STARTED }

    // Runs whenever the keyboard focus flag flips, on both gain and loss. Example: with key 7
    // focused, lastFocusedIndex becomes 7; with key 0 focused, the previous lastFocusedIndex is
    // kept.
    LaunchedEffect(isKeyboardFocused.value) {
        if (focusedIndex.intValue != STARTING_INDEX) {
            lastFocusedIndex.intValue = focusedIndex.intValue
        }
    }

    // The grid-level listener uses hasFocus, so the flag is true while any key inside the grid
    // holds focus.
    LazyVerticalGrid(
        modifier = modifier
            .onFocusChanged { focusState ->
                isKeyboardFocused.value = focusState.hasFocus
            }
            .onKeyEvent(onRightPressed = {
                isListening
            }, onLeftPressed = {
                if (isListening) {
                    // While listening, Left returns true and the first-column check for opening
                    // the menu is skipped.
                    true
                } else {
                    // Leaving the first column opens the side menu
                    if (vm.isKeyboardFirstColumn(currentKeyboardType.value, focusedIndex.intValue)) {
                        menuState.value = MenuUiState.Expanded(false)
                    }
                    // Returns false even after the menu state has been set.
                    false
                }
            }, onUpPressed = {
                isListening
            }, onDownPressed = {
                isListening
            }),
        columns = GridCells.Fixed(6),
        contentPadding = PaddingValues(2.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Leading action keys take their span from the item and get indices 0 to size-1.
        itemsIndexed(
            currentKeyboardType.value.startSpecSymbols,
            span = { _, item ->
                GridItemSpan(
                    item.span
                )
            }) { index, model ->
            KeyboardButton(
                restoreKeyboardLastState = restoreKeyboardLastState,
                restoreSuggestionsListLastState = restoreSuggestionsListLastState,
                focusedIndex = focusedIndex,
                lastFocusedIndex = lastFocusedIndex.intValue,
                index = index,
                text = model.text,
                iconId = model.iconId,
                onClick = {
                    when (model) {
                        is KeyboardAction.Numeric -> {
                            // Only the model is swapped and focusedIndex is left unchanged, so
                            // after a switch the saved index may refer to a different key.
                            currentKeyboardType.value = NUMERICKeyboardModel
                        }

                        is KeyboardAction.EN -> {
                            currentKeyboardType.value = ENKeyboardModel
                        }

                        is KeyboardAction.RU -> {
                            currentKeyboardType.value = RUKeyboardModel
                        }

                        is KeyboardAction.Backspace -> {
                            // Backspace does nothing on an empty query. Otherwise it hides search
                            // results before removing the character.
                            if (vm.searchQuery.value.isNotEmpty()) {
                                enableSearchResults.value = false
                                vm.onBackSpaceClick()
                            }
                        }

                        else -> {}
                    }
                }
            )
        }

        // Letters always take one cell. Their index is offset by the leading list, so with 4
        // leading keys the first letter gets index 4.
        itemsIndexed(
            currentKeyboardType.value.lettersList,
            span = { _, _ -> GridItemSpan(1) }) { index, model ->
            KeyboardButton(
                restoreKeyboardLastState = restoreKeyboardLastState,
                restoreSuggestionsListLastState = restoreSuggestionsListLastState,
                focusedIndex = focusedIndex,
                lastFocusedIndex = lastFocusedIndex.intValue,
                index = index + currentKeyboardType.value.startSpecSymbols.size,
                text = model,
                onClick = {
                    enableSearchResults.value = false
                    vm.onKeyboardSymbolClick(model)
                }
            )
        }

        // Trailing keys. The blank space key's span comes from the view model for the current
        // layout instead of from item.span.
        itemsIndexed(currentKeyboardType.value.endSpecSymbols,
            span = { _, item ->
                GridItemSpan(
                    when (item) {
                        is KeyboardAction.BlankSpace -> vm.calculateBlankSpaceSpanCount(currentKeyboardType.value)
                        else -> item.span
                    }
                )
            }) { index, model ->
            val isSpeechVoice =
                model is KeyboardAction.VoiceSearch && speechRecognizerState == SpeechRecognizerState.STARTED
            // Created for every trailing key but applied only to the voice key while listening.
            // The target is 1 + volume × 0.15, so volume 0.5 animates toward 1.075 over 300 ms.
            val scale by animateFloatAsState(
                targetValue = 1f + speechVolume * 0.15f,
                animationSpec = tween(durationMillis = 300),
                label = "Scale Animation"
            )

            KeyboardButton(
                modifier = Modifier
                    .runIf(isSpeechVoice) {
                        graphicsLayer(
                            scaleX = scale,
                            scaleY = scale
                        )
                    },
                colors = if (isSpeechVoice) {
                    // The gradient is used only while listening. Otherwise null leaves the
                    // Button's own colors in place.
                    listOf(
                        colorResource(id = R.color.voice_button_gradient_first_v3),
                        colorResource(id = R.color.voice_button_gradient_second_v3)
                    )
                } else null,
                restoreKeyboardLastState = restoreKeyboardLastState,
                restoreSuggestionsListLastState = restoreSuggestionsListLastState,
                focusedIndex = focusedIndex,
                lastFocusedIndex = lastFocusedIndex.intValue,

                index = index + currentKeyboardType.value.startSpecSymbols.size + currentKeyboardType.value.lettersList.size,
                text = model.text,
                iconId = model.iconId,
                onClick = {
                    when (model) {
                        is KeyboardAction.BlankSpace -> {
                            // Space and search act directly; voice defers to the caller, who
                            // manages the recognizer state this grid reads.
                            vm.onBlankSpaceClick()
                        }

                        is KeyboardAction.Search -> {
                            onSearchClick.invoke()
                        }

                        is KeyboardAction.VoiceSearch -> {
                            onVoiceSearchClick.invoke()
                        }

                        else -> {}
                    }
                }
            )
        }
    }
}

/**
 * One focusable key. It records its index when focused, runs onClick on a center press, and can
 * reclaim focus once during a restore.
 */
@Composable
private fun KeyboardButton(
    modifier: Modifier = Modifier,
    colors: List<Color>? = null,
    restoreKeyboardLastState: MutableState<Boolean>,
    restoreSuggestionsListLastState: Boolean,
    focusedIndex: MutableIntState,
    lastFocusedIndex: Int,
    index: Int,
    text: String? = null,
    iconId: Int? = null,
    onClick: () -> Unit,
) {
    // Remembered per button so that the restore effect can request focus on exactly this key.
    val focusRequester = remember { FocusRequester() }

    // Runs after composition: only the button whose index equals lastFocusedIndex takes focus,
    // then clears the flag so the restore happens once. Until then every button stays disabled.
    LaunchedEffect(restoreKeyboardLastState.value, restoreSuggestionsListLastState, lastFocusedIndex, index) {
        // Restore happens only while the keyboard restore flag is set and the suggestions list is
        // not being restored, so that only one list takes focus.
        if (restoreKeyboardLastState.value && !restoreSuggestionsListLastState) {
            if (lastFocusedIndex == index) {
                focusRequester.requestFocus()
                restoreKeyboardLastState.value = false
            }
        }
    }

    // A center press always returns true after running onClick.
    Button(
        text = text,
        iconId = iconId,
        gradientColors = colors,
        paddings = Dimens.dimen10dp,
        enabled = !restoreKeyboardLastState.value && !restoreSuggestionsListLastState,
        modifier = modifier
            .focusRequester(focusRequester)
            .onFocusChanged {
                // Only gaining focus writes the index. Losing focus leaves the last value, which
                // the grid effect then copies.
                if (it.isFocused) {
                    focusedIndex.intValue = index
                }
            }.onKeyEvent(
                onCenterPressed = {
                    onClick.invoke()
                    true
                }),
    )
}
