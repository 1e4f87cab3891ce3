package com.talnemex.smartphone.screens.stories

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateTo
import androidx.compose.animation.core.tween

// Animates the progress to full over the part of 10 seconds that is left for the current fraction.
internal suspend fun storyProgressAnimation(fraction: Float, animationState: AnimationState<Float, AnimationVector1D>) {
    // At fraction 0.25, 7,500 ms remain; fraction 1 gives a zero-length animation.
    val remainingTime = 10_000 * (1.0f - fraction)
    // Cancellation or interruption of animateTo ends here instead of reaching the caller.
    runCatching {
        animationState.animateTo(
            1.0f,
            tween(remainingTime.toInt(), easing = LinearEasing)
        )
    }
}
