/*
 * Bundles playback data for one stream: URL, protocol, heartbeat settings, analytics, ads, DRM and
 * player options, nearly all nullable.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * latest_video_offset lands in latestVideoOffsetSec as a non-null Int, and the heartbeats list
 * sits beside the single heartbeat object.
 */
class StreamDto(
    val url: String?,
    val protocol: String?,
    val heartbeat: HeartbeatDto?,
    @SerializedName("heartbeats")
    val multipleHeartbeats: List<MultipleHeartbeatDto>?,
    @SerializedName("analytics_v2")
    val analytics: PlayerAnalyticsDto?,
    @SerializedName("latest_video_offset")
    val latestVideoOffsetSec: Int,
    val ads: AdsDto?,
    val drm: DrmDto?,
    val player: StreamPlayerDto?
)
