/*
 * Compose helpers that apply Material content alpha levels to colors: the Color extensions copy a
 * color with a new alpha, and the Colors extensions apply them to the onBackground, onSurface and
 * onPrimary colors.
 */
package by.a1.common.utils

import androidx.compose.material.Colors
import androidx.compose.material.ContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Each getter is composable because ContentAlpha levels are read during composition.
 */
val Colors.onBackgroundHigh: Color @Composable get() = onBackground.high
val Colors.onBackgroundMedium: Color @Composable get() = onBackground.medium
val Colors.onBackgroundDisabled: Color @Composable get() = onBackground.disabled

val Colors.onSurfaceHigh: Color @Composable get() = onSurface.high
val Colors.onSurfaceMedium: Color @Composable get() = onSurface.medium
val Colors.onSurfaceDisabled: Color @Composable get() = onSurface.disabled

val Colors.onPrimaryHigh: Color @Composable get() = onPrimary.high
val Colors.onPrimaryMedium: Color @Composable get() = onPrimary.medium
val Colors.onPrimaryDisabled: Color @Composable get() = onPrimary.disabled

/**
 * Only the alpha changes; the red, green and blue channels are kept.
 */
val Color.high: Color @Composable get() = this.copy(alpha = ContentAlpha.high)
val Color.medium: Color @Composable get() = this.copy(alpha = ContentAlpha.medium)
val Color.disabled: Color @Composable get() = this.copy(alpha = ContentAlpha.disabled)
