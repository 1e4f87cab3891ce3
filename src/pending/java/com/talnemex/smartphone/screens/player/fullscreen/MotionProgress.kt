/*
 * Reads the swipeable state's progress and flips the fraction when the swipe heads to EXPANDED, so
 * both directions share one scale.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.material.SwipeableState

private class MotionProgress(
    private val swipeableState: SwipeableState<PlayerSwipeableState>
) : () -> Float {
    override fun invoke(): Float {
        val progress = swipeableState.progress
        return if (progress.to == PlayerSwipeableState.EXPANDED) {
            // Heading to EXPANDED with fraction 0.3 yields 0.7, while heading to COLLAPSED with
            // 0.3 yields 0.3.
            1 - progress.fraction
        } else {
            progress.fraction
        }
    }
}
