/*
 * Adds up the wall-clock milliseconds spent in each PlayerState, driven by onStateChanged. Reading
 * timeSpent first adds in the time of the state still running, then reports the totals. No time
 * counts until a state change or resetTimers sets a start time.
 */
package com.talnemex.player.analytics.v2.internal

import com.talnemex.player.analytics.v2.data.TimeSpent
import java.util.EnumMap

internal class TimeSpentCounter {

    private var currentPlayerState: MediaPlayerStateListener.PlayerState = MediaPlayerStateListener.PlayerState.IDLE
    private val timeSpentTimers = EnumMap<MediaPlayerStateListener.PlayerState, Long>(MediaPlayerStateListener.PlayerState::class.java)
    private var currentStateBeginTimeMs: Long = 0

    // You can call this method multiple times, it won't affect total time
    fun onStateChanged(state: MediaPlayerStateListener.PlayerState) {
        if (currentPlayerState != state) {
            updateCurrentStateTime()
            currentStateBeginTimeMs = System.currentTimeMillis()
            currentPlayerState = state
        }
    }

    private fun updateCurrentStateTime() {
        if (currentStateBeginTimeMs == 0L)
            return
        val now = System.currentTimeMillis()
        // Example: PLAYING began at 1000, now is 4000 and 2000 is stored, so the total becomes
        // 5000. Moving the start to 4000 keeps later reads from counting it twice.
        timeSpentTimers[currentPlayerState] = (timeSpentTimers[currentPlayerState] ?: 0) + now - currentStateBeginTimeMs
        currentStateBeginTimeMs = now
    }

    internal val timeSpent: TimeSpent
        get() {
            updateCurrentStateTime()
            // Initializing-buffer time is always reported as 0, and IDLE time is tracked but never
            // reported.
            return TimeSpent(
                timeSpentTimers[MediaPlayerStateListener.PlayerState.INITIALIZATION] ?: 0,
                0,
                timeSpentTimers[MediaPlayerStateListener.PlayerState.PLAYING] ?: 0,
                timeSpentTimers[MediaPlayerStateListener.PlayerState.PAUSED] ?: 0,
                timeSpentTimers[MediaPlayerStateListener.PlayerState.BUFFERING] ?: 0
            )
        }


    /**
     * Zeroes every total and restarts the current state's interval from now, keeping the current
     * state.
     */
    fun resetTimers() {
        currentStateBeginTimeMs = System.currentTimeMillis()
        for (state in MediaPlayerStateListener.PlayerState.values())
            timeSpentTimers[state] = 0
    }
}
