/*
 * Symbol keyboard layouts; NUMERIC's key is "123", while the others repeat their constant name.
 */
package by.a1.androidTv.screens.keyboard

enum class SpecialSymbolsKeyboardTypes(val key: String) {
    NUMERIC("123"),
    SPECIAL("SPECIAL"),
    SPECIAL_PASSWORD("SPECIAL_PASSWORD"),
    NUMERIC_WITHOUT_OK("NUMERIC_WITHOUT_OK"),
    SEARCH("SEARCH"),
}
