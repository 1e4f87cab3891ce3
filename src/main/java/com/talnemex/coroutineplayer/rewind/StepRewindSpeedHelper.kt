/*
 * Chooses step sizes from a growing table. Consecutive calls in the same direction within 2 s move
 * one entry up, while that entry is at most a tenth of the duration; otherwise it restarts at the
 * first entry. The only state is the last call's direction, index and time.
 */
package com.talnemex.coroutineplayer.rewind

import com.talnemex.eventbasedplayer.state.RewindDirection

class StepRewindSpeedHelper {
    companion object {
        private const val msToResetStepSpeed = 2_000
        private val stepSpeeds = intArrayOf(3_000, 10_000, 15_000, 30_000, 45_000, 60_000, 5 * 60_000)
    }

    private var lastStepInfo : StepInfo? = null

    fun getPositiveStepSpeed(direction: RewindDirection, duration: Int, timestamp: Long = System.currentTimeMillis()): Int{
        val maxAvailableStep = duration / 10

        val newIteration: Int = if(lastStepInfo != null){
            // A change of direction or a gap over 2000 ms discards the history, so the index
            // restarts at 0.
            if (lastStepInfo?.direction != direction || timestamp - (lastStepInfo?.timestamp ?: 0) > msToResetStepSpeed ) {
                 null
            } else {
                lastStepInfo
            }
        } else {
            null
        }?.let{
            val mayBeNextIteration = it.iterationIndex + 1
            // Advances only if the next entry fits: duration 120000 allows up to 12000, so the
            // index stops at 10000 and never reaches 15000.
            if(stepSpeeds.getOrNull(mayBeNextIteration).let{it != null && it <= maxAvailableStep}){
                mayBeNextIteration
            } else it.iterationIndex
        } ?: 0

        lastStepInfo = StepInfo(direction, newIteration, timestamp)

        // Index 0 is returned even when 3000 exceeds a tenth of the duration.
        return stepSpeeds.getOrNull(newIteration) ?: stepSpeeds.last()
    }

    private data class StepInfo(val direction: RewindDirection? = null, val iterationIndex: Int = 0, val timestamp: Long = 0L)
}
