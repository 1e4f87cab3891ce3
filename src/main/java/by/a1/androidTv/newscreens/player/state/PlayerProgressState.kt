/*
 * Snapshot of playback progress in milliseconds; every field defaults to zero or false.
 */
package by.a1.androidTv.newscreens.player.state

import androidx.compose.runtime.Immutable

@Immutable
data class PlayerProgressState(
    val currentPositionMs: Long = 0L,
    val durationMs: Long = 0L,
    val bufferedPositionMs: Long = 0L,
    val isLive: Boolean = false,
    val liveEdgeOffsetMs: Long = 0L,
) {
    companion object
}
