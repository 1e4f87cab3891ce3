/*
 * Builds the Compose enter and exit transitions for screen changes, picked by navigation direction
 * and by whether the screen is the first one shown. Forward exits and first or forward entries use
 * a plain 90 ms fade. The other cases combine fade, a short horizontal slide and a slight scale.
 * Slide distances are integer fractions of the full width passed to the slide lambdas.
 */
package by.a1.androidTv.newscreens.helper.animation

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally

internal fun defaultEnterTransition() = fadeIn(
    animationSpec = tween(90)
)

internal fun defaultExitTransition() = fadeOut(
    animationSpec = tween(90)
)

/**
 * A non-first entry starts at 98.5% scale and slides in over 220 ms from a side chosen by
 * direction.
 */
internal fun createEnterTransition(isForward: Boolean, isFirst: Boolean) =
    if (isFirst) {
        defaultEnterTransition()
    } else {
        val direction = if (isForward) 1 else -1
        val duration = getShortDuration()
        fadeIn(
            animationSpec = tween(duration, easing = LinearOutSlowInEasing)
        ) + slideInHorizontally(
            animationSpec = tween(duration, easing = FastOutSlowInEasing)
        ) { offset -> calculateScaleOffset(direction, offset) } + scaleIn(
            tween(duration, easing = LinearOutSlowInEasing),
            0.985f
        )
    }

/**
 * Integer division truncates. For example, a width of 1800 gives 100 when moving forward (enters
 * from the right) and -100 when moving back (enters from the left).
 */
private fun calculateScaleOffset(direction: Int, offset: Int) = direction * offset / 18
/**
 * Going back uses a quicker 70 ms fade-out with no slide, so the old screen clears before the 220
 * ms entry finishes.
 */
internal fun createExitTransition(isForward: Boolean) =
    if (isForward) {
        defaultExitTransition()
    } else {
        fadeOut(
            animationSpec = tween(70, easing = FastOutLinearInEasing)
        )
    }

internal fun getShortDuration() = 220

/**
 * Only backward navigation gets the 210 ms slide and scale entry.
 */
internal fun createSlowEnterTransition(isForward: Boolean) =
    if (isForward) {
        defaultEnterTransition()
    } else {
        val duration = 210
        fadeIn(
            animationSpec = tween(duration, easing = LinearOutSlowInEasing)
        ) + slideInHorizontally(
            animationSpec = tween(duration, easing = FastOutSlowInEasing)
        ) { offset -> calculateSlideOffset(offset) } + scaleIn(
            tween(duration, easing = LinearOutSlowInEasing),
            0.985f
        )
    }

/**
 * The sign is always positive, so the screen enters from the right. For example, a width of 1600
 * starts it 100 px right.
 */
private fun calculateSlideOffset(offset: Int) = offset / 16
internal fun createSlowExitTransition(isForward: Boolean) =
    if (isForward) {
        defaultExitTransition()
    } else {
        fadeOut(
            animationSpec = tween(130, easing = FastOutLinearInEasing)
        ) + slideOutHorizontally(
            animationSpec = tween(130, easing = FastOutSlowInEasing)
        ) { offset -> calculateFadeOffset(offset) } + scaleOut(
            animationSpec = tween(130, easing = FastOutLinearInEasing),
            targetScale = 0.998f
        )
    }

/**
 * This is the target offset for the exit slide. For example, a width of 3400 moves the old screen
 * 100 px left while it fades and shrinks to 99.8%.
 */
private fun calculateFadeOffset(offset: Int) = -offset / 34
