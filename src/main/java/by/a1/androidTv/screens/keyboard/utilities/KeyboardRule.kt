package by.a1.androidTv.screens.keyboard.utilities

import androidx.compose.runtime.MutableState
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes

/**
 * Both type lists default to empty. The action receives the symbol type, the language and a
 * Boolean state, in that order.
 */
internal data class KeyboardRule(
    val languageTypes: List<LanguageKeyboardTypes> = listOf(),
    val specialSymbolTypes: List<SpecialSymbolsKeyboardTypes> = listOf(),
    val action: (
        MutableState<SpecialSymbolsKeyboardTypes>,
        MutableState<LanguageKeyboardTypes>,
        MutableState<Boolean>
    ) -> Unit
)
