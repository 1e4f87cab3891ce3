/*
 * Computes an accelerating rewind position from an iteration count and clamps it to the playable
 * range. It also stores the unclamped target and the duration in the controller's binder.
 */
package com.talnemex.coroutineplayer.rewind

import com.talnemex.eventbasedplayer.state.RewindDirection
import kotlin.math.max
import kotlin.math.min

class SmoothRewindHelper(private val rewindController: RewindController) {
    companion object {
        private const val STOP_REWIND_BEFORE_END_MS = 10_000L
        private const val SMOOTH_SEEK_SPEED = 100f
        private const val ACCELERATION_FOR_DURATION_MULTIPLIER = 0.0001f
    }

    fun calculateSmoothRewindPositionsQueue(
        startPositionMs: Int,
        durationMs: Int,
        iteration: Int,
        direction: RewindDirection
    ): Int {
        val maxPosition = durationMs - STOP_REWIND_BEFORE_END_MS
        val sign: Int = if (direction == RewindDirection.BACKWARD) -1 else 1
        // start + sign × (100 × i + i² × duration × 0.0001 / 2); e.g. start 60000, duration
        // 3600000, i = 10 forward gives 60000 + 1000 + 18000 = 79000.
        val newValue = (startPositionMs + sign * SMOOTH_SEEK_SPEED * iteration + iteration * iteration * (sign * durationMs * ACCELERATION_FOR_DURATION_MULTIPLIER) / 2).toLong()

        rewindController.rewindEventsBinder?.targetPosition = newValue.toInt()
        rewindController.rewindEventsBinder?.maxPosition = durationMs

        // Clamps to [0, duration − 10000]; for durations under 10 s the upper bound is negative,
        // so the result is 0.
        return max(min(newValue, maxPosition), 0L).toInt()
    }
}
