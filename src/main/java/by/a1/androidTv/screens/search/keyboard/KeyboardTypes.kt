/*
 * Keyboard layouts, each holding the label its switch key displays.
 */
package by.a1.androidTv.screens.search.keyboard

enum class KeyboardTypes(val key: String) {
    NUMERIC("123"),
    EN("ENG"),
    RU("РУС")
}
