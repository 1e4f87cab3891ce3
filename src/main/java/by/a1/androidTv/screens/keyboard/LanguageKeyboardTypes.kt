/*
 * Keyboard language choices; EN's key is "ENG", not its constant name.
 */
package by.a1.androidTv.screens.keyboard

enum class LanguageKeyboardTypes(val key: String) {
    EN("ENG"),
    RU("RU"),
    EMPTY("EMPTY")
}
