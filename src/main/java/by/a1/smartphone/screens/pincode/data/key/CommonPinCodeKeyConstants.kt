/*
 * Shared PIN keypad constants: a column count and the text identifiers of the utility keys.
 */
package by.a1.smartphone.screens.pincode.data.key

object CommonPinCodeKeyConstants {
    const val KEYBOARD_COLUMNS_COUNT = 3

    const val CLEAR_KEY = "clear_utility_key"
    const val VISIBLE_TEXT_KEY = "visible_text_utility_key"
    const val INVISIBLE_TEXT_KEY = "invisible_text_utility_key"
}
