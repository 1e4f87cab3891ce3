/*
 * Rebuilds the key list from the current language and symbol layouts plus the upper-case,
 * microphone and voice flags, and stores it in keys. While voice input is active, focus then jumps
 * to the first microphone key of the new list.
 */
package by.a1.androidTv.screens.keyboard.view

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.utilities.buildKeyboard
import by.a1.androidTv.screens.keyboard.utilities.isMicrophoneKey

private fun updateKeyboardKeys(
    isOnlyUpperCaseLanguageSymbols: Boolean,
    isMicroEnabled: Boolean,
    isVoiceActive: Boolean,
    currentLanguageTypes: MutableState<List<LanguageKeyboardTypes>>,
    currentSymbolTypes: MutableState<List<SpecialSymbolsKeyboardTypes>>,
    keys: MutableState<List<CommonKeyboardKey>>,
    focusedIndex: MutableIntState,
) {
    // The new list is stored before the microphone search so that the lookup reads back the
    // rebuilt keys rather than the previous layout.
    setKeys(
        keys,
        buildKeyboard(
            currentLanguageTypes = getLanguageListValue(currentLanguageTypes),
            currentSymbolsTypes = getSymbolTypeListValue(currentSymbolTypes),
            isOnlyUpperCaseLanguageSymbols = isOnlyUpperCaseLanguageSymbols,
            isMicroEnabled = isMicroEnabled,
            isVoiceActive = isVoiceActive,
        ),
    )

    if (isVoiceActive) {
        val micIndex = getKeyListValue(keys).indexOfFirst { key -> isMicrophoneKey(key) }
        // If the rebuilt list has no microphone key, indexOfFirst gives -1 and the current focused
        // index is written back instead, so focus never becomes -1.
        setFocusedIndex(focusedIndex, if (micIndex >= 0) micIndex else getFocusedIndex(focusedIndex))
    }
}
