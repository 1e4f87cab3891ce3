/*
 * Plays queued constraint sets one at a time by animating a progress value between two slots,
 * start and end, which swap roles after each run. When direction is 1, start is the layout on
 * screen: the new set goes into end and progress animates to 1. Direction then flips to 0, so the
 * next set goes into start and progress animates back to 0. The loop ends only when the channel is
 * closed.
 */
package by.a1.common.composable.carditem

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSet
import kotlinx.coroutines.channels.Channel

private suspend fun animateConstraintSets(
    channel: Channel<ConstraintSet>,
    direction: MutableState<Int>,
    progress: Animatable<Float, AnimationVector1D>,
    animationSpec: AnimationSpec<Float>,
    onAnimationFinished: (() -> Unit)?,
    startConstraintSet: MutableState<ConstraintSet>,
    endConstraintSet: MutableState<ConstraintSet>,
) {
    for (constraintSet in channel) {
        // If another set is already queued, it replaces the one just received, so the loop skips
        // the older one and plays only the newer.
        val newConstraintSet = channel.tryReceive().getOrNull() ?: constraintSet
        val currentConstraintSet = if (direction.value == 1) {
            startConstraintSet.value
        } else {
            endConstraintSet.value
        }

        // Avoid replay same layout params
        if (newConstraintSet == currentConstraintSet) {
            continue
        }

        if (direction.value == 1) {
            endConstraintSet.value = newConstraintSet
        } else {
            startConstraintSet.value = newConstraintSet
        }
        // This call suspends until the animation ends, so direction changes only after the target
        // slot is fully shown.
        progress.animateTo(direction.value.toFloat(), animationSpec)
        direction.value = if (direction.value == 1) {
            0
        } else {
            1
        }
        onAnimationFinished?.invoke()
    }
}
