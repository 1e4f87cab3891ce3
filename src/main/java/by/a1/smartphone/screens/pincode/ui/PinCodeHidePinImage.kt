/*
 * Draws the bundled pin-hide drawable as a square icon of the caller's size, tinted in one
 * caller-given colour.
 */
package by.a1.smartphone.screens.pincode.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import by.a1.uikit.R

@Composable
fun PinCodeHidePinImage(
    modifier: Modifier = Modifier,
    size: Dp,
    color: Color
) {
    // ColorFilter.tint blends with SrcIn by default, so the drawable's shape is filled entirely
    // with the given colour.
    Image(
        painter = painterResource(id = R.drawable.ic_pin_hide),
        contentDescription = "password_symbol",
        modifier = modifier.size(size),
        contentScale = ContentScale.Fit,
        colorFilter = ColorFilter.tint(color)
    )
}
