/*
 * Moves a position by one step and clamps it so seeking stops 10 s before the end. The step is
 * fixed in Discrete mode and taken from StepRewindSpeedHelper in Accelerated mode.
 */
package com.talnemex.coroutineplayer.rewind

import com.talnemex.eventbasedplayer.state.RewindDirection

class StepRewindHelper(
    private val stepMode: StepMode,
    private val rewindController: RewindController
) {   sealed class StepMode{
        object Accelerated: StepMode()
        class Discrete(val stepMs: Int): StepMode()
    }

    companion object {
        private const val maxMsToEndForSeek = 10000
    }

    private val speedHelper = StepRewindSpeedHelper()

    fun calculateNextStepRewindPosition(startPositionMs: Int, duration: Int, direction: RewindDirection): Int{
        val maxPosition = duration - maxMsToEndForSeek
        val directionSign = if(direction == RewindDirection.FORWARD) 1 else -1
        val step = when(stepMode){
            is StepMode.Discrete -> stepMode.stepMs
            StepMode.Accelerated -> speedHelper.getPositiveStepSpeed(direction, duration)
        }
        var targetPosition = startPositionMs + directionSign * step
        // The binder receives the unclamped target and the full duration, not the clamped result.
        rewindController.rewindEventsBinder?.targetPosition = targetPosition
        rewindController.rewindEventsBinder?.maxPosition = duration
        when {
            // Negative targets become 0 before the end limit is checked.
            targetPosition < 0 -> targetPosition = 0
            targetPosition > maxPosition -> {
                // A forward step from beyond the limit keeps the start: duration 100000, start
                // 95000, step 3000 gives 98000, then max(90000, 95000) = 95000.
                targetPosition = if(direction == RewindDirection.FORWARD) maxOf(maxPosition, startPositionMs) else minOf(maxPosition, startPositionMs)
            }
        }
        return targetPosition
    }
}
