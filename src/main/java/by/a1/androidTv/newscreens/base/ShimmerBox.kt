/*
 * Draws a placeholder box that carries the shimmer modifier, or on low-RAM devices a flat clipped
 * fill in color1 instead.
 */
package by.a1.androidTv.newscreens.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.androidTv.newscreens.helper.LocalLowRamDevice
import by.a1.androidTv.screens.base.shimmer
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowO0
import by.a1.uikit.theme.paletteLowP0
import by.a1.uikit.view.modifier.runIf

/**
 * cornerRadius defaults to height, so a box of height h gets corners of radius h; a zero height
 * switches the default shape to CircleShape.
 */
@Composable
fun ShimmerBox(
    modifier: Modifier = Modifier,
    color1: Color = paletteLowP0,
    color2: Color = paletteLowO0,
    width: Dp = NewDimens.dp4.dp,
    height: Dp = NewDimens.dp12.dp,
    cornerRadius: Dp = height,
    shape: Shape = if (height == NewDimens.dp0.dp) CircleShape else RoundedCornerShape(cornerRadius)
) {
    // This flag picks the drawing path: when true the box is clipped and filled with color1 and
    // shimmer gets enabled = false; when false no fill is added and shimmer runs with both colors.
    val isLowRamDevice = LocalLowRamDevice.current

    // size(width, height) makes a width-by-height box. A zero width skips sizing so the modifier
    // sets it.
    Box(
        modifier = modifier
            .runIf(width != NewDimens.dp0.dp) { size(width, height) }
            .runIf(isLowRamDevice) { clip(shape).background(color1) }
            .shimmer(enabled = !isLowRamDevice, shape, color1, color2)
    )
}
