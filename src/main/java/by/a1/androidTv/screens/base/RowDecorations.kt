package by.a1.androidTv.screens.base

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import by.a1.common.utils.PhoneFormatHelper
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.ItemBackground

/** The plain background of a focusable row of the account pages. */
fun Modifier.defaultFocusBackground(): Modifier =
    background(ItemBackground, RoundedCornerShape(NewDimens.dp8.dp))

/** Grows the element a little while [isFocused]. */
fun Modifier.focusedScale(isFocused: Boolean): Modifier = graphicsLayer {
    val scale = if (isFocused) 1.05f else 1f
    scaleX = scale
    scaleY = scale
}

/** An account (phone) number in international form, "375291234567" as "+375 29 123 45 67". */
fun formatAccountNumber(number: String): String = with(PhoneFormatHelper(null)) {
    parsePhoneNumber(if (number.startsWith("+")) number else "+$number").formatInternational()
}.ifEmpty { number }

/** A login as shown to the user: a phone number in international form, anything else as it is. */
fun String.formatLogin(): String =
    if (isNotEmpty() && all { it.isDigit() || it == '+' }) formatAccountNumber(this) else this
