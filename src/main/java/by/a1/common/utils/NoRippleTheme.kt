/*
 * Supplies a Compose ripple theme whose color is unspecified and whose four ripple alpha values
 * are all zero, so touch feedback using it draws no visible ripple.
 */
@file:Suppress("DEPRECATION_ERROR")

package by.a1.common.utils

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object NoRippleTheme : RippleTheme {
    @Composable
    override fun defaultColor() = Color.Unspecified

    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleAlpha(
        0.0f,
        0.0f,
        0.0f,
        0.0f
    )
}
