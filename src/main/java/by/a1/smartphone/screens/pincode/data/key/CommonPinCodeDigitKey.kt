/*
 * Defines the ten digit keys of the PIN keypad as singletons, each holding its digit as text and
 * defaulting to the DIGIT button type.
 */
package by.a1.smartphone.screens.pincode.data.key

import by.a1.smartphone.screens.pincode.data.PinCodeButtonTypes

/**
 * keyboardButtonTypes is mutable on shared objects, so reassigning it on, for example, Five
 * changes it for every holder of Five.
 */
sealed class CommonPinCodeDigitKey(
    override val text: String,
    override var keyboardButtonTypes: PinCodeButtonTypes = PinCodeButtonTypes.DIGIT
) : CommonPinCodeKey {

    data object Zero : CommonPinCodeDigitKey("0")
    data object One : CommonPinCodeDigitKey("1")
    data object Two : CommonPinCodeDigitKey("2")
    data object Three : CommonPinCodeDigitKey("3")
    data object Four : CommonPinCodeDigitKey("4")
    data object Five : CommonPinCodeDigitKey("5")
    data object Six : CommonPinCodeDigitKey("6")
    data object Seven : CommonPinCodeDigitKey("7")
    data object Eight : CommonPinCodeDigitKey("8")
    data object Nine : CommonPinCodeDigitKey("9")
}
