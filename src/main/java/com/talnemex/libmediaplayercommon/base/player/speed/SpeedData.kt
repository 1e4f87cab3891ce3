/*
 * Pairs a playback speed with whether it is currently selected.
 */
package com.talnemex.libmediaplayercommon.base.player.speed

data class SpeedData(
    val speed: PlaybackSpeed,
    var isSelected: Boolean
)
