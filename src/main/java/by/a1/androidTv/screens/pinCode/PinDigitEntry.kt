/*
 * Adapts a string callback to digits, so a digit 7 is passed on as "7".
 */
package by.a1.androidTv.screens.pinCode

internal class PinDigitEntry(
    private val enterPin: (String) -> Unit,
) {
    operator fun invoke(digit: Int) = enterPin(digit.toString())
}
