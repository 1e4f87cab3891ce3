/*
 * Shared Compose animation values for TV screens: a 300 ms IntSize tween exposed to the module,
 * and a factory that builds a crossfade ContentTransform for AnimatedContent.
 */
package by.a1.androidTv.screens.base

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.togetherWith
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntSize

/**
 * Typed for IntSize, so it suits size animations such as expand and shrink, not alpha.
 */
internal val tweenSpec: TweenSpec<IntSize> = TweenSpec(300)
private val defaultTweenSpec: TweenSpec<Float> = tween<Float>(300)

private val enterTransition = fadeIn(defaultTweenSpec) + expandHorizontally(tweenSpec)
private val exitTransition = fadeOut(defaultTweenSpec) + shrinkHorizontally(tweenSpec)
private val enterExpand = expandIn(tweenSpec, Alignment.Center)
private val exitShrink = shrinkOut(tweenSpec, Alignment.Center)

fun contentTransform(durationMillis: Int = 300): AnimatedContentTransitionScope<*>.() -> ContentTransform {
    return {
        createContentTransform(durationMillis = durationMillis)
    }
}

private fun AnimatedContentTransitionScope<*>.createContentTransform(durationMillis: Int): ContentTransform {
    // With the default 300, the old content fades out over 225 ms starting at once, and the new
    // content fades in over 225 ms after a 75 ms delay. Both finish at 300 ms and overlap from 75
    // to 225 ms. Integer division can shift this for other values: with 10, the fade-in runs 7 ms
    // after 2 ms and ends at 9.
    return (fadeIn(
        animationSpec = tween(
            durationMillis = durationMillis * 3 / 4,
            delayMillis = durationMillis / 4,
            easing = LinearEasing
        )
    ) togetherWith fadeOut(
        animationSpec = tween(
            durationMillis = durationMillis * 3 / 4,
            easing = LinearEasing
        )
    ))
}
