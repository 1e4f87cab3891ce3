package by.a1.androidTv.screens.keyboard.utilities

import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes

/**
 * Both type lists default to empty. The action receives the keyboard, the language types and the
 * symbol types, in that order, and returns the keyboard.
 */
internal data class KeyboardRule(
    val languageTypes: List<LanguageKeyboardTypes> = listOf(),
    val specialSymbolTypes: List<SpecialSymbolsKeyboardTypes> = listOf(),
    val action: (
        MutableList<CommonKeyboardKey>,
        List<LanguageKeyboardTypes>,
        List<SpecialSymbolsKeyboardTypes>
    ) -> List<CommonKeyboardKey>
)
