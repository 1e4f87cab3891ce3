/*
 * Animates a story's progress from its current fraction up to 1 at a constant rate, taking only
 * the time still left.
 */
package by.a1.smartphone.screens.stories

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateTo
import androidx.compose.animation.core.tween

internal suspend fun animateStoryProgress(
    fraction: Float,
    animationState: AnimationState<Float, AnimationVector1D>
) {
    // Failures, including cancellation, are swallowed
    runCatching {
        val tween = tween<Float>(
            durationMillis = (STORY_DISPLAY_DURATION_MS * (1 - fraction)).toInt(),
            easing = LinearEasing,
        )
        animationState.animateTo(1f, tween)
    }
}
