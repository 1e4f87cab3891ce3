/*
 * Pairs a playback speed with a flag marking whether it is the selected option.
 */
package com.talnemex.libmediaplayercommon.speed

data class SpeedData(
    val speed: PlaybackSpeed,
    var isSelected: Boolean
)
