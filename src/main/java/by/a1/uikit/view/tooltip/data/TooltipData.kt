/*
 * Immutable bundle of a tooltip's text, placement, width limits, click callback and style, marked
 * stable for Compose.
 */
package by.a1.uikit.view.tooltip.data

import androidx.compose.runtime.Stable

@Stable
data class TooltipData(
    val description: String,
    val buttonText: String,
    val position: TooltipPosition,
    val maxTooltipWidthPercentMaxWidth: Float,
    val screenPadding: Float,
    val onClick: () -> Unit,
    val style: TooltipStyle
)
