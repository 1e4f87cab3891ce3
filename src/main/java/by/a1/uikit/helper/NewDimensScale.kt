/*
 * Scales Float dp counts by a composition-local factor, which is 1f unless provided. scale(10f)
 * returns 10f times the factor, and decreaseScale divides by it instead.
 */
package by.a1.uikit.helper

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp

val LocalDensityScale = staticCompositionLocalOf { defaultDensityScale() }

@Composable
fun scale(value: Float) = (value * LocalDensityScale.current).dp.value

@Composable
fun decreaseScale(value: Float) = (value / LocalDensityScale.current).dp.value

fun defaultDensityScale() = 1f
