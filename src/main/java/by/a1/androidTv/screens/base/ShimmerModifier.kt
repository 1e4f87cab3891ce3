package by.a1.androidTv.screens.base

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import by.a1.uikit.theme.paletteLowO0
import by.a1.uikit.theme.paletteLowP0

/**
 * Loading placeholder: clips to [shape] and sweeps a [color1]-[color2]-[color1] gradient across
 * the element; a disabled shimmer leaves the modifier as it is.
 */
fun Modifier.shimmer(
    enabled: Boolean = true,
    shape: Shape = RectangleShape,
    color1: Color = paletteLowP0,
    color2: Color = paletteLowO0,
): Modifier = if (!enabled) this else composed {
    val progress by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1200, easing = LinearEasing)),
        label = "shimmer",
    )
    clip(shape).drawBehind {
        val center = size.width * (progress * 2f - 0.5f)
        drawRect(
            Brush.linearGradient(
                colors = listOf(color1, color2, color1),
                start = Offset(center - size.width / 2f, 0f),
                end = Offset(center + size.width / 2f, size.height),
            )
        )
    }
}
