/*
 * Draws the PIN entry area of the PIN code screen. It shows either a password-style input or a row
 * of fixed-size boxes, one per PIN position, with an error line below. PinCodePinBox turns the raw
 * pinCode, the error text and the visibility flag into per-box border, shadow and text colors. In
 * password mode, PinCodePasswordInput does all the drawing, including errors. In box mode, this
 * function draws the row and the reserved error line itself.
 */
package by.a1.smartphone.screens.pincode.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

import by.a1.common.composable.Dimens
import by.a1.smartphone.composable.widgets.dropShadowIfFocused
import by.a1.uikit.R

/**
 * Stateless: the caller owns pinCode and errorText and must recompose with new values. onClick is
 * forwarded only to the password input; the box row has no click handling.
 */
@Composable
fun PinCodePinBox(
    modifier: Modifier = Modifier,
    pinCode: String,
    isPinVisible: Boolean,
    errorText: String?,
    pinLength: Int,
    isPasswordMode: Boolean,
    inputHint: String,
    pinMask: String? = "",
    onClick: () -> Unit = {},
    textHeight: Dp = Dimens.dimen32dp,
) {

    // An error exists only when errorText has non-whitespace content, so null, "" and "   " all
    // count as no error.
    val isError = errorText.isNullOrBlank().not()
    // A negative pinLength is clamped to zero, which yields an empty row rather than a failing
    // range.
    val numberOfBoxes = pinLength.coerceAtLeast(0)

    val pinSize = Dimens.dimen8dp

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen12dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // In password mode, the box row is replaced and the error line further down is skipped, so
        // errorText reaches the screen only through PinCodePasswordInput.
        if (isPasswordMode) {
            PinCodePasswordInput(
                pinCode = pinCode,
                isPinVisible = isPinVisible,
                isError = isError,
                errorText = errorText,
                pinMask = pinMask,
                inputHint = inputHint,
                onInputClick = onClick,
            )
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.dimen12dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Boxes follow pinLength, not pinCode.length. With pinLength 4 and pinCode "12",
                // boxes 0 and 1 are filled and boxes 2 and 3 stay empty. Characters past pinLength
                // are never drawn.
                for (i in 0 until numberOfBoxes) {
                    val char = pinCode.getOrNull(i)
                    // Here "focused" means a character has been entered at this position, not
                    // keyboard focus. It drives the border color, the shadow and whether any
                    // content is drawn.
                    val isFocused = char != null
                    // The error state overrides the filled state, so during an error every box,
                    // empty or not, gets the warning border.
                    val borderColor = when {
                        isError -> R.color.warning_v3
                        isFocused -> R.color.action_v3
                        else -> R.color.purple_v3
                    }
                    val textColor = when {
                        isError -> R.color.warning_v3
                        else -> R.color.action_v3
                    }
                    val boxShape = RoundedCornerShape(Dimens.dimen8dp)
                    val boxWidth = Dimens.dimen50dp
                    val boxHeight = Dimens.dimen60dp
                    // Width and height packed into one value, as used for the gradient radius
                    val packedBoxSize = (boxWidth.value.toRawBits().toLong() shl 32) or
                        (boxHeight.value.toRawBits().toLong() and 0xffffffffL)
                    // The shadow color is chosen for every box, but dropShadowIfFocused receives
                    // isFocused, so only filled boxes get a shadow.
                    val dropShadowColor = when {
                        isError -> R.color.warning_v3
                        else -> R.color.shadow_spot_v3
                    }

                    Box(
                        modifier = Modifier
                            .width(boxWidth)
                            .height(boxHeight)
                            .border(
                                width = Dimens.dimen1dp,
                                color = colorResource(borderColor),
                                shape = boxShape
                            )
                            .dropShadowIfFocused(
                                isFocused = isFocused,
                                shape = boxShape,
                                radius = 2f,
                                color = colorResource(dropShadowColor)
                            )
                            .background(
                                brush = Brush.radialGradient(
                                    colors = listOf(
                                        colorResource(R.color.dark_blue_v3),
                                        colorResource(R.color.dark_blue_v3)
                                    ),
                                    radius = packedBoxSize.toFloat() * 4
                                ),
                                shape = boxShape
                            )
                            .clip(boxShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // Empty boxes draw nothing inside; only the border and background show.
                        if (isFocused) {
                            // When the PIN is visible, the entered character is shown in semibold
                            // h4. Otherwise a mask image is drawn, with pinSize passed as its
                            // size. The image fills the 50x60dp box minus 14dp of padding on each
                            // side.
                            if (isPinVisible) {
                                Text(
                                    modifier = Modifier.padding(horizontal = Dimens.dimen2dp),
                                    text = pinCode[i].toString(),
                                    textAlign = TextAlign.Center,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.h4.copy(
                                        color = colorResource(textColor),
                                        fontWeight = FontWeight.SemiBold
                                    )
                                )
                            } else {
                                PinCodeHidePinImage(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(Dimens.dimen12dp + Dimens.dimen2dp),
                                    pinSize = pinSize,
                                    tint = colorResource(textColor),
                                )
                            }
                        }
                    }
                }
            }
        }
        // This block runs only in box mode, because password mode handles its own error text.
        if (!isPasswordMode) {
            if (isError) {
                // The error is limited to one ellipsized line of height textHeight, so long
                // messages are cut off instead of pushing the layout down.
                Text(
                    modifier = Modifier
                        .height(textHeight)
                        .padding(horizontal = Dimens.dimen8dp),
                    text = errorText.orEmpty(),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2.copy(color = colorResource(R.color.warning_v3)),
                )
            } else {
                // An empty spacer of the same textHeight keeps the column's total height constant,
                // so the boxes do not shift when an error appears or clears.
                Spacer(modifier = Modifier.height(textHeight))
            }
        }
    }
}
