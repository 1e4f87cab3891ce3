/*
 * Holds an immutable snapshot of player state, and its Gson serialized names match the property
 * names, so JSON keys follow the Kotlin names.
 */
package com.talnemex.eventbasedplayer.state

import com.google.gson.annotations.SerializedName
import by.a1.common.player.qos.PlayerQOS

/**
 * The tracksInfo, progress, timedText and qos fields may be null, and a Kotlin caller that omits
 * the last two gets CENTER_INSIDE and null.
 */
data class PlaybackState(
    @SerializedName("videoSize") val videoSize: Size,
    @SerializedName("surfaceSize") val surfaceSize: Size,
    @SerializedName("tracksInfo") val tracksInfo: TracksInfo?,
    @SerializedName("isDvbPlayback") val isDvbPlayback: Boolean,
    @SerializedName("progress") val progress: PlayerProgress?,
    @SerializedName("paused") val paused: Boolean,
    @SerializedName("buffering") val buffering: Boolean,
    @SerializedName("timedText") val timedText: String?,
    @SerializedName("qos") val qos: PlayerQOS?,
    @SerializedName("scaleType") val scaleType: PlayerScaleType = PlayerScaleType.CENTER_INSIDE,
    @SerializedName("canSwitchScaleTo") val canSwitchScaleTo: PlayerScaleType? = null,
)
