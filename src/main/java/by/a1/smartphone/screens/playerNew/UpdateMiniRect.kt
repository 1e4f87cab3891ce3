/*
 * Computes the collapsed mini player's height in pixels, stores it, and writes the thumbnail's
 * on-screen bounds into miniRect.
 */
package by.a1.smartphone.screens.playerNew

import android.graphics.Rect

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal fun updateMiniRect(
    density: Density,
    miniHeightPxState: MutableFloatState,
    containerHeightPx: Float,
    miniRect: MutableState<Rect?>,
    collapsedMiniHeight: Dp,
    miniPlayerBottomSpacing: Dp,
    bottomOffsetPx: State<Int>
) {
    val miniHeightPx = with(density) { collapsedMiniHeight.toPx() }
    miniHeightPxState.floatValue = miniHeightPx
    val leftPx = with(density) { 16.dp.toPx() }
    val widthPx = with(density) { 96.dp.toPx() }
    val squareSizePx = with(density) { 56.dp.toPx() }
    val bottomMarginPx = with(density) { miniPlayerBottomSpacing.toPx() }
    // This is the mini player's top edge, measured up from the container bottom. For example, with
    // a container of 2000, mini 200, offset 150 and margin 50, it is 1600.
    val baseTopPx = containerHeightPx - miniHeightPx - bottomOffsetPx.value - bottomMarginPx
    // With mini 200 and square 140, the padding is 30, so the rect spans 1630 to 1770, which is
    // exactly the square's height. toInt() truncates fractions.
    val paddingPx = (miniHeightPx - squareSizePx) / 2f
    // Thumbnail bounds inside the collapsed mini player, vertically centred
    miniRect.value = Rect(
        leftPx.toInt(),
        (baseTopPx + paddingPx).toInt(),
        (leftPx + widthPx).toInt(),
        (baseTopPx + (miniHeightPx + squareSizePx) / 2f).toInt()
    )
}
