/*
 * Defines the non-digit keypad keys as singletons that pair a drawable resource id with a constant
 * text identifier, defaulting to the ICON_BUTTON type.
 */
package by.a1.smartphone.screens.pincode.data.key

import by.a1.smartphone.screens.pincode.data.PinCodeButtonTypes
import by.a1.uikit.R

/**
 * text holds a CommonPinCodeKeyConstants identifier, never a single digit, so it cannot match the
 * text of a CommonPinCodeDigitKey.
 */
sealed class CommonPinCodeUtilityKey(
    val icon: Int,
    override val text: String,
    override var keyboardButtonTypes: PinCodeButtonTypes = PinCodeButtonTypes.ICON_BUTTON
) : CommonPinCodeKey {

    data object ClearOneSymbol : CommonPinCodeUtilityKey(
        R.drawable.ic_common_keyboard_clear_symbol,
        CommonPinCodeKeyConstants.CLEAR_KEY
    )
    data object VisibleTextKey : CommonPinCodeUtilityKey(
        R.drawable.ic_common_keyboard_visible_text,
        CommonPinCodeKeyConstants.VISIBLE_TEXT_KEY
    )
    data object InVisibleTextKey : CommonPinCodeUtilityKey(
        R.drawable.ic_common_keyboard_invisible_text,
        CommonPinCodeKeyConstants.INVISIBLE_TEXT_KEY
    )
}
