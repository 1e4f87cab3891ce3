/*
 * Draws the floating tooltip box from the shared TooltipState. It renders nothing unless tooltip
 * data, anchor coordinates and the open flag are all present. Otherwise it lays out the caller's
 * content in a width-capped Box, shifted by the state's offset. The Box is fully transparent until
 * the state reports ready, and its background is the path the state supplies.
 */
package by.a1.uikit.view.tooltip.ui

import android.graphics.BlurMaskFilter
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import by.a1.uikit.view.tooltip.data.TooltipData
import by.a1.uikit.view.tooltip.state.TooltipState

@Composable
fun Tooltip(
    state: TooltipState,
    content: @Composable BoxScope.(
        tooltipData: TooltipData,
        state: TooltipState,
    ) -> Unit,
) {
    val tooltipData = state.tooltipData
    val density = LocalDensity.current
    if (tooltipData == null || state.anchorCoordinates == null || !state.isOpen) {
        return
    }
    // The state's maxWidth is multiplied by the data's factor in pixels, then converted to dp. For
    // example, 1000 px times 0.8 gives an 800 px cap.
    val maxWidth = with(density) { (state.maxWidth * tooltipData.maxTooltipWidthPercentMaxWidth).toDp() }
    val style = tooltipData.style
    // Alpha stays at 0 until isReady, so the box is measured and positioned while invisible.
    Box(
        modifier = Modifier
            .alpha(if (state.isReady) 1f else 0f)
            .widthIn(
                max = maxWidth,
            )
            .offset { state.offset }
            .onGloballyPositioned {
                // Container coordinates go to the state only before it is ready. After that,
                // layout passes leave the state unchanged.
                if (!state.isReady) {
                    state.setContainerCoordinates(it)
                }
            }
            .drawBehind {
                val containerPath = state.getFullPath()

                // The shadow is drawn before the fill, so the fill covers the blur's inner part
                // and only the soft edge shows.
                if (style.shadowColor != null && style.shadowColorRadius > 0) {
                    val paint = Paint().asFrameworkPaint().apply {
                        isAntiAlias = true
                        color = style.shadowColor.toArgb()
                        maskFilter = BlurMaskFilter(
                            style.shadowColorRadius,
                            BlurMaskFilter.Blur.NORMAL,
                        )
                    }

                    drawIntoCanvas {
                        // BlurMaskFilter needs the framework Paint and a platform Path. A path of
                        // any other implementation throws instead of drawing.
                        val androidPath =
                            containerPath as? AndroidPath
                                ?: throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
                        it.nativeCanvas.drawPath(androidPath.internalPath, paint)
                    }
                }
                drawPath(
                    path = containerPath,
                    color = style.containerColor,
                )
            },
        content = {
            content(tooltipData, state)
        },
    )
}
