/*
 * Names the two kinds of keypad button, each carrying a string key equal to its constant name.
 */
package by.a1.smartphone.screens.pincode.data

enum class PinCodeButtonTypes(val key: String) {
    DIGIT("DIGIT"),
    ICON_BUTTON("ICON_BUTTON")
}
