/*
 * Draws a dot followed by the localized live label in white, and the dot pulses only while isLive
 * is true. An infinite transition moves a scale value between 1 and 1.3, and a graphics layer
 * applies it to the dot only in the live case.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import by.a1.smartphone.R

@Composable
fun LiveIndicator(isLive: Boolean, modifier: Modifier = Modifier) {
    // The transition is created on every call whatever isLive is, so the composition keeps the
    // same shape when liveness flips.
    val infiniteTransition = rememberInfiniteTransition(label = "live_scale")
    // Each half-cycle takes 800 ms and RepeatMode.Reverse plays it back, so one grow-and-shrink
    // pulse lasts 1.6 s.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f, targetValue = 1.3f,
        animationSpec = infiniteRepeatable(
            animation = tween(800, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ), label = "dot_scale"
    )

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The dot pulses only while live
        Box(
            modifier = Modifier
                .size(12.dp)
                .then(if (isLive) Modifier.graphicsLayer { scaleX = scale; scaleY = scale } else Modifier)
                .background(if (isLive) Color(0xFFE63946) else Color.White, CircleShape)
        )
        Text(
            text = stringResource(R.string.live),
            style = MaterialTheme.typography.body2.copy(color = Color.White)
        )
    }
}
