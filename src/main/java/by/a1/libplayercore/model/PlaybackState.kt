/*
 * Holds one mutable snapshot of player state: video and surface sizes, track info, a DVB flag,
 * progress, pause and buffering flags, current timed text and QoS figures. Every property is a var
 * with a default. A new instance therefore starts with unknown sizes, paused set to true, and
 * every other property null or false. equals, hashCode and toString are written by hand over all
 * nine properties, giving value semantics like a data class.
 */
package by.a1.libplayercore.model

import by.a1.common.player.models.Size

class PlaybackState(

    var videoSize: Size = Size(Size.UNKNOWN, Size.UNKNOWN),

    var surfaceSize: Size = Size(Size.UNKNOWN, Size.UNKNOWN),

    var tracksInfo: TracksInfo? = null,

    var isDvbPlayback: Boolean = false,

    var progress: PlayerProgress? = null,

    var paused: Boolean = true,

    var buffering: Boolean = false,

    var timedText: String? = null,

    var qos: PlayerQos? = null

) {

    /**
     * Two states are equal only when all nine properties match; nullable ones compare with ==, so
     * two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaybackState) return false

        if (videoSize != other.videoSize) return false
        if (surfaceSize != other.surfaceSize) return false
        if (tracksInfo != other.tracksInfo) return false
        if (isDvbPlayback != other.isDvbPlayback) return false
        if (progress != other.progress) return false
        if (paused != other.paused) return false
        if (buffering != other.buffering) return false
        if (timedText != other.timedText) return false
        if (qos != other.qos) return false

        return true
    }

    /**
     * Uses the same nine properties as equals, with 0 for each null one. Because all of them are
     * vars, an instance must not be changed while it is a key in a HashMap or HashSet, or its hash
     * no longer matches its bucket.
     */
    override fun hashCode(): Int {
        var result = videoSize.hashCode()
        result = 31 * result + surfaceSize.hashCode()
        result = 31 * result + (tracksInfo?.hashCode() ?: 0)
        result = 31 * result + isDvbPlayback.hashCode()
        result = 31 * result + (progress?.hashCode() ?: 0)
        result = 31 * result + paused.hashCode()
        result = 31 * result + buffering.hashCode()
        result = 31 * result + (timedText?.hashCode() ?: 0)
        result = 31 * result + (qos?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "PlaybackState(videoSize=$videoSize, surfaceSize=$surfaceSize, tracksInfo=$tracksInfo, isDvbPlayback=$isDvbPlayback, progress=$progress, paused=$paused, buffering=$buffering, timedText=$timedText, qos=$qos)"
}
