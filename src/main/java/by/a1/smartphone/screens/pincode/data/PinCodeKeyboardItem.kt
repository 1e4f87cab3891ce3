/*
 * Models a keyboard item as either a wrapped pad key or the single Confirm entry, so a when over
 * it can be exhaustive.
 */
package by.a1.smartphone.screens.pincode.data

import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeKey

sealed interface PinCodeKeyboardItem {

    data class Key(val key: CommonPinCodeKey) : PinCodeKeyboardItem

    data object Confirm : PinCodeKeyboardItem
}
