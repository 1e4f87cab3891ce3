/*
 * Renders one key of an on-screen TV keyboard and wires it into the section-based focus system.
 * The constructor holds the key's focus cell, its layout and mode flags, and the shared state
 * holders for keys, case, layouts, input text and focus. drawCell works out whether the key may be
 * clicked, reads its focus from the focus scope and draws a CommonKeyboardButton. Focus events
 * record the cell's global index in the shared focused-index state, and clicks pass the whole
 * configuration to handleClick.
 */
package by.a1.androidTv.screens.keyboard.view

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItemInSection
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.utilities.isMicrophoneKey

/**
 * The MutableState and MutableIntState parameters are shared holders rather than snapshots, so
 * every cell built with the same holders reads and writes the same keyboard state.
 */
internal class KeyboardCellItem(
    private var focusCell: KeyboardFocusCell,
    private var isVoiceActive: Boolean,
    private var focusScope: TvFocusScope,
    private var isUpperCase: MutableState<Boolean>,
    private var itemWidth: Float,
    private var itemHeight: Float,
    private var keysDelegate: MutableState<List<CommonKeyboardKey>>,
    private var currentLanguageTypesDelegate: MutableState<List<LanguageKeyboardTypes>>,
    private var currentSymbolTypesDelegate: MutableState<List<SpecialSymbolsKeyboardTypes>>,
    private var isOnlyUpperCaseLanguageSymbols: Boolean,
    private var isSearchMode: Boolean,
    private var clickOk: () -> Unit,
    private var clickMicro: () -> Unit,
    private var clickBucket: () -> Unit,
    private var inputText: MutableState<String>,
    private var regex: Regex,
    private var inputValue: (String) -> Unit,
    private var visibilityPassword: ((Boolean) -> Unit)?,
    private var maxLength: Int,
    private var focusedIndexDelegate: MutableIntState,
    private var isMicroEnabled: Boolean,
    private var currentSymbolTypeDelegate: MutableState<SpecialSymbolsKeyboardTypes>,
    private var visiblePasswordDelegate: MutableState<Boolean>,
    private var currentLanguageTypeDelegate: MutableState<LanguageKeyboardTypes>,
) {
    /**
     * Must be called from a lazy grid item; itemScope is accepted but not used in the body shown.
     */
    @Composable
    fun drawCell(
        itemScope: LazyGridItemScope,
    ) {
        // While voice input is active only the microphone key stays clickable
        val isClickable = !focusCell.key.isBlocked && (!isVoiceActive || isMicrophoneKey(focusCell.key))
        // Focus is read from focusScope by section and item key rather than kept locally, so the
        // highlight follows whatever item the scope reports as focused.
        val focused = focusScope.isFocusedItem(focusCell.sectionKey, focusCell.itemKey)

        // The same isClickable flag is passed as enabled. A blocked key, or any non-microphone key
        // during voice input, therefore drops out of both focus and clicking together.
        val cellModifier = Modifier.tvFocusableItemInSection(
            focusScope,
            sectionKey = focusCell.sectionKey,
            itemKey = focusCell.itemKey,
            itemIndex = focusCell.itemIndex,
            enabled = isClickable,
        )

        // onClick forwards the holder objects themselves and the key supplied by the button. Any
        // writes handleClick makes to keys, case, layouts, password visibility or input text land
        // in the same state this cell and its neighbours read.
        CommonKeyboardButton(
            modifier = cellModifier,
            itemWidth = itemWidth,
            itemHeight = itemHeight,
            innerDrawable = focusCell.key,
            isUppercase = isUpperCase.value,
            focused = focused,
            showBottomLineBG = false,
            micActivity = isVoiceActive,
            onFocus = {
                updateFocusedIndex(focusCell, focusedIndexDelegate)
            },
            onClick = {
                handleClick(
                    isVoiceActive = isVoiceActive,
                    isUpperCase = isUpperCase,
                    isOnlyUpperCaseLanguageSymbols = isOnlyUpperCaseLanguageSymbols,
                    isMicroEnabled = isMicroEnabled,
                    isSearchMode = isSearchMode,
                    clickOk = clickOk,
                    clickMicro = clickMicro,
                    clickBucket = clickBucket,
                    keysDelegate = keysDelegate,
                    currentLanguageTypesDelegate = currentLanguageTypesDelegate,
                    currentSymbolTypesDelegate = currentSymbolTypesDelegate,
                    currentSymbolTypeDelegate = currentSymbolTypeDelegate,
                    visiblePasswordDelegate = visiblePasswordDelegate,
                    currentLanguageTypeDelegate = currentLanguageTypeDelegate,
                    inputText = inputText,
                    regex = regex,
                    inputValue = inputValue,
                    visibilityPassword = visibilityPassword,
                    maxLength = maxLength,
                    key = it,
                )
            }
        )
    }

    /**
     * The helper lives in a private companion so it captures no instance state and works only from
     * its arguments.
     */
    private companion object {
        private fun updateFocusedIndex(
            focusCell: KeyboardFocusCell,
            focusedIndexDelegate: MutableIntState,
        ) {
            // The focused-index state receives globalIndex, not the itemIndex used for the focus
            // modifier.
            setFocusedIndex(focusedIndexDelegate, focusCell.globalIndex)
        }
    }
}
