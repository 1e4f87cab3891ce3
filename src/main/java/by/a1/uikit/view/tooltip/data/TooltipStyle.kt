/*
 * Visual settings for a tooltip, each with a default, so callers override only the values that
 * differ.
 */
package by.a1.uikit.view.tooltip.data

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

/**
 * Shadow and border colours are nullable: the shadow defaults to black at 60% alpha, and the
 * border defaults to none.
 */
@Stable
data class TooltipStyle(
    val overlayColor: Color = Color.Black,
    val overlayColorAlpha: Float = 0.87f,
    val shadowColor: Color? = Color.Black.copy(alpha = 0.6f),
    val shadowColorRadius: Float = 15f,
    val containerColor: Color = Color.White,
    val borderColor: Color? = null,
    val borderWidth: Float = 1f,
    val cornerRadius: Float = 16f
)
