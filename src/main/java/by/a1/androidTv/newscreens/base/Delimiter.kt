/*
 * Draws a thin separator line that fades and expands in when visible turns true and fades and
 * shrinks out when it turns false.
 */
package by.a1.androidTv.newscreens.base

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import by.a1.androidTv.screens.base.tweenSpec
import by.a1.uikit.theme.paletteLowB0
import by.a1.uikit.view.modifier.dropShadowIfFocused

@Composable
fun Delimiter(visible: Boolean, isVertical: Boolean = false, color: Color = paletteLowB0) {
    val thickness = 0.5.dp
    // With isVertical true the line is 0.5 dp tall and spans the full width; otherwise it is 0.5
    // dp wide and spans the full height.
    val modifierSize =
        if (isVertical) Modifier
            .height(thickness)
            .fillMaxWidth()
        else Modifier
            .width(thickness)
            .fillMaxHeight()

    // The shadow is enabled unconditionally, with radius 10 and spread 0.5, rather than depending
    // on focus.
    val delimiterModifier = modifierSize
        .background(color)
        .dropShadowIfFocused(true, radius = 10f, spread = .5f)

    // Each transition combines a 500 ms fade from or to alpha 0 with a size change timed by
    // tweenSpec instead of the 500 ms tween.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
            animationSpec = tween(durationMillis = 500, delayMillis = 0),
            initialAlpha = 0f
        ) + expandIn(tweenSpec),
        exit = fadeOut(
            animationSpec = tween(durationMillis = 500, delayMillis = 0),
            targetAlpha = 0f
        ) + shrinkOut(tweenSpec)
    ) {
        Box(
            modifier = delimiterModifier,
        )
    }
}
