/*
 * Holds the one ordered key list for the PIN keypad: digits one to nine, then a visibility toggle,
 * zero and a delete key. The list is built once, on first access.
 */
package by.a1.smartphone.screens.pincode.data

import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeDigitKey
import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeKey
import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeUtilityKey

object CommonPinCodeKeyData {

    val numericKeys: List<CommonPinCodeKey> by lazy { createKeys() }

    private fun createKeys(): List<CommonPinCodeKey> = buildList {
        add(CommonPinCodeDigitKey.One)
        add(CommonPinCodeDigitKey.Two)
        add(CommonPinCodeDigitKey.Three)
        add(CommonPinCodeDigitKey.Four)
        add(CommonPinCodeDigitKey.Five)
        add(CommonPinCodeDigitKey.Six)
        add(CommonPinCodeDigitKey.Seven)
        add(CommonPinCodeDigitKey.Eight)
        add(CommonPinCodeDigitKey.Nine)
        // The toggle starts as VisibleTextKey in the tenth of twelve places. createPinCodeKeyboard
        // swaps it for InVisibleTextKey when the text is shown.
        add(CommonPinCodeUtilityKey.VisibleTextKey)
        add(CommonPinCodeDigitKey.Zero)
        add(CommonPinCodeUtilityKey.ClearOneSymbol)
    }
}
