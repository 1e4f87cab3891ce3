/*
 * Contract for every keypad key: its text and a mutable button type.
 */
package by.a1.smartphone.screens.pincode.data.key

import by.a1.smartphone.screens.pincode.data.PinCodeButtonTypes

interface CommonPinCodeKey {
    var keyboardButtonTypes: PinCodeButtonTypes
    val text: String
}
