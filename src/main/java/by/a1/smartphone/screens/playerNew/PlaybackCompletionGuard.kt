/*
 * Decides, from a stream of numbered media3 player state events, whether playback has truly
 * finished, and reports it at most once until reset. It remembers the previous state, the media id
 * last seen READY, and the last known position and duration. Without last playable content, a
 * plain transition into ENDED counts. With it, the ended media must match the READY one, and IDLE
 * straight after READY also counts when the position was near the end.
 */
package by.a1.smartphone.screens.playerNew

import androidx.media3.common.Player

internal class PlaybackCompletionGuard {
    private var previousPlaybackState: Int = Player.STATE_IDLE
    private var completionEmitted: Boolean = false
    private var readyMediaId: String? = null
    private var lastKnownPositionMs: Long = 0L
    private var lastKnownDurationMs: Long = 0L
    private var lastProcessedEventId: Long = 0L

    @Suppress("LongParameterList")
    fun onState(
        playbackState: Int,
        mediaId: String?,
        eventId: Long,
        hasMedia: Boolean,
        hasStartedPlayback: Boolean,
        hasLastPlayableContent: Boolean,
        positionMs: Long,
        durationMs: Long,
    ): Boolean {
        // An event id equal to the last processed one, including 0 before any event arrives, is
        // ignored without changing any state.
        if (eventId == lastProcessedEventId) return false
        lastProcessedEventId = eventId

        val prev = previousPlaybackState
        previousPlaybackState = playbackState
        if (playbackState == Player.STATE_READY && mediaId != null) {
            readyMediaId = mediaId
        }
        // Skipping IDLE and unknown durations keeps the last real position for the IDLE check
        // below.
        if (playbackState != Player.STATE_IDLE && durationMs > 0L) {
            lastKnownPositionMs = positionMs
            lastKnownDurationMs = durationMs
        }
        if (completionEmitted) return false

        val isNormalEnd = if (!hasLastPlayableContent) {
            playbackState == Player.STATE_ENDED &&
                prev != Player.STATE_ENDED &&
                hasMedia
        } else {
            val sameMediaAsReady = hasStartedPlayback &&
                mediaId != null &&
                mediaId == readyMediaId
            sameMediaAsReady &&
                (
                    (playbackState == Player.STATE_ENDED && prev != Player.STATE_ENDED) ||
                        isIdleAfterFinishedPlayback(playbackState, prev)
                    )
        }
        if (isNormalEnd) completionEmitted = true
        return isNormalEnd
    }

    private fun isIdleAfterFinishedPlayback(
        playbackState: Int,
        previousPlaybackState: Int,
    ): Boolean =
        playbackState == Player.STATE_IDLE &&
            previousPlaybackState == Player.STATE_READY &&
            lastKnownDurationMs > 0L &&
            lastKnownPositionMs >= lastKnownDurationMs - END_THRESHOLD_MS

    /**
     * lastProcessedEventId is kept, so an event id that was already seen is still dropped after
     * reset.
     */
    fun reset() {
        previousPlaybackState = Player.STATE_IDLE
        completionEmitted = false
        readyMediaId = null
        lastKnownPositionMs = 0L
        lastKnownDurationMs = 0L
    }

    private companion object {
        const val END_THRESHOLD_MS = 5_000L
    }
}
