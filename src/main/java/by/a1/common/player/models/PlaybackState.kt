/*
 * Immutable snapshot of the player's current state: video and surface sizes, tracks, progress,
 * pause and buffering flags, subtitle text and QOS.
 */
package by.a1.common.player.models

import by.a1.common.player.qos.PlayerQOS

data class PlaybackState(
    val videoSize: Size,
    val surfaceSize: Size,
    val tracksInfo: TracksInfo?,
    val isDvbPlayback: Boolean,
    val progress: PlayerProgress?,
    val paused: Boolean,
    val buffering: Boolean,
    val timedText: String?,
    val qos: PlayerQOS?
)
