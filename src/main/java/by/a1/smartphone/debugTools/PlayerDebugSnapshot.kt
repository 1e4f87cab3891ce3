/*
 * Immutable bundle of player QoS, tracks, traffic and dropped frames, compared by value for change
 * detection.
 */
package by.a1.smartphone.debugTools

import by.a1.common.player.models.TracksInfo
import by.a1.common.player.qos.PlayerQOS

data class PlayerDebugSnapshot(
    val qos: PlayerQOS = PlayerQOS(),
    val tracks: TracksInfo? = null,
    val trafficBytes: Long = 0L,
    val droppedFrames: Int = 0,
    val playerName: String = "",
    val drmScheme: String? = null
)
