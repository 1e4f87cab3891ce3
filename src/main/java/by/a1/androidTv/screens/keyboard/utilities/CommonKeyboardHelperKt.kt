/*
 * Builds the digit and special-symbol key list for the current symbol mode, language and
 * microphone settings, and sets the block state of those keys. handleKeyInput applies a pressed
 * key to the text held in a MutableState, then reports the resulting value through inputValue.
 */
package by.a1.androidTv.screens.keyboard.utilities

import androidx.compose.runtime.MutableState
import by.a1.androidTv.screens.keyboard.Blockable
import by.a1.androidTv.screens.keyboard.CommonKeyData
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.KeyboardButtonTypes
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.applyBlockState
import by.a1.androidTv.screens.keyboard.model.CommonKeyboardRuAlphabets
import by.a1.androidTv.screens.keyboard.model.CommonSpecialCharactersKey
import by.a1.androidTv.screens.keyboard.model.CommonTextUtilityKey
import by.a1.androidTv.screens.keyboard.model.CommonUtilityKey

/**
 * Map list of keys with [Blockable] to [applyBlockState]; the microphone key stays unblocked
 */
@Suppress("LoopWithTooManyJumpStatements")
internal fun List<CommonKeyboardKey>.mapBlockableKeys(): List<CommonKeyboardKey> {
    // Every Blockable key gets applyBlockState(true) except the microphone key, which gets false.
    // Keys that are not Blockable pass through unchanged into a new list.
    return this.map { key ->
        when (key) {
            is Blockable -> key.applyBlockState(key !is CommonUtilityKey.MicrophoneKey)
            else -> key
        }
    }.toMutableList()
}

/**
 * Build the digit and special symbol keys, unblocking them and swapping the text visibility key
 * for the current keyboard mode
 */
internal fun buildKeyboardKeys(
    currentSpecialSymbolsKeyboardTypes: SpecialSymbolsKeyboardTypes,
    isVisibleTextShown: Boolean,
    currentLanguageType: LanguageKeyboardTypes,
    hasMicrophone: Boolean,
    isMicrophoneEnabled: Boolean,
    mapBlockableKeys: Boolean
): List<CommonKeyboardKey> {
    var listKeys: MutableList<CommonKeyboardKey> = mutableListOf()
    listKeys.addAll(CommonKeyData.digitKeys)
    listKeys.addAll(CommonKeyData.specialKeys)
    // The Clear and ABC keys, every digit and every special-symbol button get
    // applyBlockState(false) before the mode-specific swap.
    listKeys.find { it is CommonUtilityKey.Clear }?.let { (it as? Blockable)?.applyBlockState(false) }
    listKeys.find { it is CommonTextUtilityKey.ABC }?.let { (it as? Blockable)?.applyBlockState(false) }
    listKeys.filter { it.buttonType == KeyboardButtonTypes.DIGIT }
        .forEach { (it as? Blockable)?.applyBlockState(false) }
    listKeys.filter { it.buttonType == KeyboardButtonTypes.SPECIAL_SYMBOLS_BUTTON }
        .forEach { (it as? Blockable)?.applyBlockState(false) }
    if (currentSpecialSymbolsKeyboardTypes == SpecialSymbolsKeyboardTypes.SPECIAL) {
        // In SPECIAL mode, the slot keyed by the visible-text key's text goes to another
        // character: Yo for the RU layout, Euro for any other language.
        val euroLike: CommonKeyboardKey = when (currentLanguageType) {
            LanguageKeyboardTypes.RU -> CommonKeyboardRuAlphabets.Yo
            else -> CommonSpecialCharactersKey.Euro
        }
        listKeys = replaceKeys(
            listKeys,
            mapOf(
                CommonUtilityKey.VisibleTextKey.text to euroLike,
            ),
        ).toMutableList()
        (listKeys.find { it == euroLike } as? Blockable)?.applyBlockState(false)
    } else {
        // Outside SPECIAL mode, the visibility key is swapped to match isVisibleTextShown,
        // InVisibleTextKey to VisibleTextKey when text is shown and the reverse otherwise.
        listKeys = replaceKeys(
            listKeys,
            if (isVisibleTextShown) {
                mapOf(
                    CommonUtilityKey.InVisibleTextKey.text to CommonUtilityKey.VisibleTextKey,
                )
            } else {
                mapOf(
                    CommonUtilityKey.VisibleTextKey.text to CommonUtilityKey.InVisibleTextKey,
                )
            },
        ).toMutableList()
        (listKeys.find { it is CommonUtilityKey.InVisibleTextKey } as? Blockable)?.applyBlockState(false)
    }
    if (hasMicrophone) {
        listKeys = listKeys.toMutableList()
        // The list is copied before addUtilityKeys changes it; a disabled microphone then gets
        // applyBlockState(true).
        addUtilityKeys(listKeys)
        (listKeys.find { it is CommonUtilityKey.MicrophoneKey } as? Blockable)
            ?.applyBlockState(!isMicrophoneEnabled)
        (listKeys.find { it is CommonUtilityKey.BucketKey } as? Blockable)?.applyBlockState(false)
    }
    // When set, this overrides the states chosen above: the microphone gets false whatever
    // isMicrophoneEnabled was, and every other Blockable key gets true.
    return if (mapBlockableKeys) {
        listKeys.mapBlockableKeys()
    } else {
        listKeys
    }
}

internal fun handleKeyInput(
    key: CommonKeyboardKey,
    state: MutableState<String>?,
    lengthRegex: Regex?,
    isUppercase: Boolean,
    inputValue: ((String) -> Unit),
    onPasswordInput: ((Boolean) -> Unit)?,
    currentPasswordHidden: Boolean,
    currentSymbolType: SpecialSymbolsKeyboardTypes,
    maxLength: Int
) {
    // Text utility keys change nothing, and a utility key other than Clear or Space matches
    // neither branch below, so it is ignored.
    if (key is CommonTextUtilityKey) return
    if (key !is CommonUtilityKey || key == CommonUtilityKey.Clear) {
        state?.let {
            // With lengthRegex set, the last character is deleted only if it matches the regex. An
            // empty value is never shortened.
            if (key.isClearKey() && (lengthRegex == null || lengthRegex.matches(it.value.takeLast(1))) && it.value.isNotEmpty()) {
                it.value = it.value.removeLastChar()
            }
        }
        // This runs for every non-utility key and for Clear, even when nothing was deleted, so a
        // character key reports the value here and again after appending.
        inputValue.invoke(state?.value ?: "")
    }
    if (key !is CommonUtilityKey || key == CommonUtilityKey.Space) {
        if (maxLength > 0) {
            val length = state?.value?.length ?: 0
            // The limit returns before the append, the second report and the password callback:
            // with maxLength 3 and value abc, a character key leaves abc, reported once.
            if (length >= maxLength) return
        }

        state?.let { input ->
            if (key.isSpaceKey()) {
                // The regex must match the whole new value, not just the added character: with a
                // digits-only regex and value 123, a space fails and nothing is added.
                if (lengthRegex == null || lengthRegex.matches(input.value + " ")) {
                    input.value += " "
                }
            } else {
                val text = key.convertKeyText(isUppercase)
                if (lengthRegex == null || lengthRegex.matches(input.value + text)) {
                    input.value += text
                }
            }
        }
        inputValue.invoke(state?.value ?: "")
        if (currentSymbolType == SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD) {
            onPasswordInput?.invoke(currentPasswordHidden)
        }
    }
}
