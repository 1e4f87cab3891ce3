/*
 * Supplies shared Compose animation specs built around a 300 ms default: a linear tween factory, a
 * cross-fade content transform, and ready-made enter and exit transitions that pair fades with
 * vertical expand and shrink or use horizontal resizing alone.
 */
package by.a1.common.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntSize

const val ANIMATION_DURATION = 300
const val VISIBLE_BLOCKS_COUNT = 5

@Suppress("NOTHING_TO_INLINE")
inline fun <T> tweenDefault(
    durationMillis: Int = ANIMATION_DURATION,
): TweenSpec<T> = tween(durationMillis = durationMillis, easing = LinearEasing)

/**
 * With the default 300 ms, the fade-in waits 75 ms and then runs 225 ms, while the fade-out runs
 * 225 ms from the start, so the fade-in ends at 300 ms.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <S> fadeAnimation(
    durationMillis: Int = ANIMATION_DURATION
): AnimatedContentTransitionScope<S>.() -> ContentTransform = {
    // The new content fades in after the first quarter while the old one fades out
    fadeIn(
        animationSpec = tween(
            durationMillis = durationMillis * 3 / 4,
            delayMillis = durationMillis / 4,
            easing = LinearEasing,
        )
    ) togetherWith fadeOut(
        animationSpec = tweenDefault(
            durationMillis * 3 / 4
        )
    )
}

/**
 * Unlike tweenDefault, this size spec and the float tween below keep Compose's default
 * FastOutSlowIn easing.
 */
val animationSpec = TweenSpec<IntSize>(
    durationMillis = ANIMATION_DURATION,
    delay = 0,
)
val tween = tween<Float>(ANIMATION_DURATION)

val enterVerticalAnimation = fadeIn(tween) + expandVertically(animationSpec = animationSpec)

val exitVerticalAnimation = fadeOut(tween) + shrinkVertically(animationSpec = animationSpec)

/**
 * Horizontal transitions only resize from the start edge, with no fade.
 */
val enterHorizontalAnimation = expandHorizontally(animationSpec, Alignment.Start)

val exitHorizontalAnimation = shrinkHorizontally(animationSpec, Alignment.Start)
