package by.a1.androidTv.newscreens.player

import by.a1.common.player.data.PlayerContentData
import by.a1.common.player.data.TvContentData
import by.a1.mediaplayer.state.MediaPlayerState

/** The part of a stream the player can seek in, in milliseconds. */
sealed interface SeekWindow {
    fun durationMs(): Int

    /** How far the position is behind the live edge (or the end). */
    fun liveOffsetMs(): Int
}

/** A live stream without timeshift: only the live edge, with what is buffered ahead of it. */
data class LiveOnlyWindow(val bufferedMs: Int) : SeekWindow {
    override fun durationMs(): Int = 0
    override fun liveOffsetMs(): Int = 0
}

/** A live stream with timeshift; [startMs] is the position relative to the live edge, so never positive. */
data class TimeshiftWindow(val startMs: Int, val lengthMs: Int, val bufferedMs: Int) : SeekWindow {
    override fun durationMs(): Int = lengthMs
    override fun liveOffsetMs(): Int = -startMs
}

/** An on-demand stream: the position within its duration. */
data class VodWindow(val positionMs: Int, val lengthMs: Int, val bufferedMs: Int) : SeekWindow {
    override fun durationMs(): Int = lengthMs
    override fun liveOffsetMs(): Int = (lengthMs - positionMs).coerceAtLeast(0)
}

/** Where playback stands; for a live stream [liveOffset] is how far the position trails the duration. */
data class PlaybackPosition(
    val isLive: Boolean,
    val position: Long,
    val duration: Long,
    val bufferedPosition: Long,
    val liveOffset: Long,
)

/** Example: a live state at 3,570,000 of 3,600,000 gives a live offset of 30,000. */
fun playbackPositionOf(state: MediaPlayerState, isLive: Boolean): PlaybackPosition {
    val position = state.currentPosition.coerceAtLeast(0L)
    val liveOffset = if (isLive && state.duration > 0L) (state.duration - position).coerceAtLeast(0L) else 0L
    return PlaybackPosition(isLive, position, state.duration, state.bufferedPosition, liveOffset)
}

/** What the player may do with the content's stream. */
data class PlayerCapabilities(
    val isPausable: Boolean,
    val isSeekable: Boolean,
    val hasSeekWindow: Boolean,
)

/**
 * On-demand content can pause and seek; a live channel can only when it has a catchup period,
 * which also gives it a seek window. Without a stream nothing is possible.
 */
fun capabilitiesOf(content: PlayerContentData?): PlayerCapabilities {
    val stream = content?.streamData ?: return PlayerCapabilities(false, false, false)
    if (!stream.isLive) return PlayerCapabilities(true, true, false)
    val timeshift = content is TvContentData && content.hasCatchupPeriod
    return PlayerCapabilities(timeshift, timeshift, timeshift)
}
