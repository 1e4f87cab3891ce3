/*
 * Names keyboard button kinds; each key string equals its constant name exactly.
 */
package by.a1.androidTv.screens.keyboard

enum class KeyboardButtonTypes(val key: String) {
    DIGIT("DIGIT"),
    LANGUAGE_TEXT_BUTTON("LANGUAGE_TEXT_BUTTON"),
    TEXT_BUTTON("TEXT_BUTTON"),
    SPECIAL_SYMBOLS_BUTTON("SPECIAL_SYMBOLS_BUTTON"),
    ICON_BUTTON("ICON_BUTTON"),
}
