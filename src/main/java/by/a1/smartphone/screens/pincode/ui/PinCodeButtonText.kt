/*
 * Draws the centred single-line action text under the pin pad and sends a tap either to the
 * SMS-password request or to the forgot-pin action. While a password countdown runs, the text is
 * muted and cannot be clicked. During that countdown, the timer number and the word after it are
 * highlighted in the action colour. Nothing is drawn when text is null.
 */
package by.a1.smartphone.screens.pincode.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import by.a1.common.composable.Dimens
import by.a1.uikit.R

@Composable
internal fun ColumnScope.PinCodeButonText(
    text: String?,
    isPasswordInput: Boolean,
    timerValue: Int?,
    sendPasswordBySms: () -> Unit,
    forgotPin: () -> Unit
) {
    if (text == null) return

    // Example: isPasswordInput true with timerValue 30 gives false, so the text stays disabled
    // until the timer becomes null; in pin mode the timer is ignored.
    val isClickable = !isPasswordInput || timerValue == null

    val modifier = Modifier
        .align(Alignment.CenterHorizontally)
        .padding(bottom = Dimens.dimen20dp)

    val color = colorResource(id = if (isClickable) R.color.action_v3 else R.color.light_purple_v3)

    val timerText = timerValue?.toString()

    val styledText = AnnotatedString.Builder().apply {
        // indexOf finds the first occurrence of the digits; when they do not appear, the text is
        // appended unstyled.
        val timerIndex = if (timerText != null) text.indexOf(timerText) else -1
        if (timerText != null && timerIndex >= 0) {
            val timerEnd = text.timerTextEnd(timerIndex, timerText)

            append(text.substring(0, timerIndex))
            withStyle(
                style = SpanStyle(
                    color = colorResource(id = R.color.action_v3),
                    fontWeight = FontWeight.SemiBold
                )
            ) {
                append(text.substring(timerIndex, timerEnd))
            }
            append(text.substring(timerEnd))
        } else {
            append(text)
        }
    }.toAnnotatedString()

    Text(
        modifier = if (isClickable) {
            // Clickable without a ripple indication
            modifier.composed {
                // remember inside composed keeps one interaction source per element across
                // recompositions.
                val interactionSource = remember { MutableInteractionSource() }
                clickable(interactionSource = interactionSource, indication = null) {
                    // Password input requests the SMS, and pin input starts forgot-pin.
                    if (isPasswordInput) sendPasswordBySms() else forgotPin()
                }
            }
        } else {
            modifier
        },
        text = styledText,
        textAlign = TextAlign.Center,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.button.copy(color = color, fontWeight = FontWeight.SemiBold)
    )
}

// End of the timer value together with the word that follows it
private fun String.timerTextEnd(timerValueIndex: Int, timerValueText: String): Int {
    // Example: in "Resend in 30 sec" with the timer at index 10, end starts at 12, skips the space
    // to 13, then the word to 16, so "30 sec" is styled.
    var end = timerValueIndex + timerValueText.length

    while (end < length && this[end].isWhitespace()) {
        end++
    }

    while (end < length && !this[end].isWhitespace()) {
        end++
    }

    return end
}
