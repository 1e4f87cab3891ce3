/*
 * Wraps the caller's content in a tooltip layer that shares one TooltipState. The outer Box clips
 * to its bounds and reports its coordinates to the state on every layout, then draws the content.
 * While the state is open with both anchor and data present, a full-size overlay tints the area
 * and cuts a rounded hole over the anchor, with an optional glow and border around it. Tooltip is
 * placed last so it sits above the overlay. An effect is keyed on the state's tooltip width and
 * awaits one frame whenever that width changes.
 */
package by.a1.uikit.view.tooltip.ui

import android.graphics.BlurMaskFilter
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.tooltip.data.TooltipData
import by.a1.uikit.view.tooltip.state.TooltipState
import kotlinx.coroutines.android.awaitFrame

@Composable
fun TooltipWrapper(
    tooltipState: TooltipState,
    modifier: Modifier = Modifier,
    width: Dp?,
    content: @Composable BoxScope.(tooltipState: TooltipState) -> Unit,
    tooltipContainerContent: @Composable BoxScope.(
        tooltipData: TooltipData,
        state: TooltipState,
    ) -> Unit,
) {
    Box(
        modifier = modifier
            .runIf(width != null) {
                width(width!!)
            }
            .runIf(width == null) {
                fillMaxWidth()
            }
            .clipToBounds()
            .onGloballyPositioned {
                tooltipState.setOwnerCoordinates(it)
            },
    ) {
        content(tooltipState)

        val data = tooltipState.tooltipData
        val coords = tooltipState.anchorCoordinates
        // These are the same three conditions Tooltip checks, so the overlay and the tooltip
        // appear and disappear together.
        val isTooltipVisible = tooltipState.isOpen && coords != null && data != null
        if (isTooltipVisible) {
            val density = LocalDensity.current
            val style = data.style
            // borderWidth is read as dp and converted to pixels. At density 2.75, a value of 1
            // gives a 2.75 px stroke.
            val strokeWidth = with(density) { style.borderWidth.dp.toPx() }
            // The overlay coordinates are refreshed on every layout pass to map the anchor bounds.
            val overlayCoords = remember { mutableStateOf<LayoutCoordinates?>(null, neverEqualPolicy()) }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .onGloballyPositioned { overlayCoords.value = it }
                    .graphicsLayer {
                        // Offscreen compositing makes BlendMode.Clear erase pixels only inside
                        // this layer's buffer. The hole then shows the content drawn beneath
                        // instead of a blank region.
                        compositingStrategy = CompositingStrategy.Offscreen
                    }
                    // Hole is there
                    .drawWithContent {
                        drawContent()
                        // The alpha is clamped before tinting. A value of 1.4 becomes 1, and a
                        // value of -0.2 becomes 0.
                        drawRect(
                            color = style.overlayColor.copy(alpha = style.overlayColorAlpha.coerceIn(0f, 1f)),
                        )
                        val overlay = overlayCoords.value
                        val anchor = tooltipState.anchorCoordinates
                        // Bounds can only be mapped between attached coordinates. Until both are
                        // available, the overlay is drawn without a hole.
                        if (overlay == null || anchor == null || !overlay.isAttached || !anchor.isAttached) {
                            return@drawWithContent
                        }
                        // The anchor's bounds are mapped into the overlay's local space. This
                        // keeps the hole aligned even when the anchor is nested deep inside the
                        // content.
                        val wrapperLocal = overlay.localBoundingBoxOf(anchor)
                        // The color has no effect here, because Clear wipes every pixel under the
                        // shape regardless of color.
                        drawRoundRect(
                            color = Color.Black,
                            topLeft = wrapperLocal.topLeft,
                            size = wrapperLocal.size,
                            cornerRadius = CornerRadius(style.cornerRadius),
                            blendMode = BlendMode.Clear,
                        )
                        // The OUTER blur paints only outside the rounded rectangle. The glow
                        // surrounds the hole without filling it back in.
                        if (style.shadowColor != null && style.shadowColorRadius > 0f) {
                            drawIntoCanvas {
                                val paint = Paint().asFrameworkPaint().apply {
                                    isAntiAlias = true
                                    color = style.shadowColor.toArgb()
                                    maskFilter = BlurMaskFilter(
                                        style.shadowColorRadius,
                                        BlurMaskFilter.Blur.OUTER,
                                    )
                                }
                                it.nativeCanvas.drawRoundRect(
                                    wrapperLocal.left, wrapperLocal.top,
                                    wrapperLocal.right, wrapperLocal.bottom,
                                    style.cornerRadius,
                                    style.cornerRadius,
                                    paint,
                                )
                            }
                        }
                        // The stroke is centred on the hole's edge, so half its width lies inside
                        // the hole.
                        if (style.borderColor != null) {
                            drawRoundRect(
                                color = style.borderColor,
                                topLeft = wrapperLocal.topLeft,
                                size = wrapperLocal.size,
                                cornerRadius = CornerRadius(style.cornerRadius),
                                style = Stroke(width = strokeWidth),
                            )
                        }
                    },
            )
        }
        // Tooltip is declared after the overlay, so it is drawn on top and is not affected by the
        // tint.
        Tooltip(tooltipState, tooltipContainerContent)
    }
    // Waits for the next frame whenever the key changes
    LaunchedEffect(tooltipState.tooltipWidth) {
        awaitFrame()
    }
}
