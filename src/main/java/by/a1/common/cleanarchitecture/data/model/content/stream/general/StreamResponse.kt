/*
 * Models the top-level stream answer: a playback url and protocol, plus optional nested blocks for
 * heartbeat, analytics, DRM and player data, each parsed into its own response class.
 */
package by.a1.common.cleanarchitecture.data.model.content.stream.general

import by.a1.common.cleanarchitecture.data.model.content.stream.analytics.PlayerAnalyticsResponse
import by.a1.common.cleanarchitecture.data.model.content.stream.drm.DrmResponse
import by.a1.common.cleanarchitecture.data.model.content.stream.heartbeat.HeartbeatResponse
import by.a1.common.cleanarchitecture.data.model.content.stream.heartbeat.multiple.MultipleHeartbeatResponse

import com.google.gson.annotations.SerializedName

/**
 * A single heartbeat and a heartbeats list are separate fields that each default to null.
 * analytics reads the analytics_v2 key, and latestVideoOffsetSec stays null rather than zero when
 * absent.
 */
data class StreamResponse(
    @SerializedName("url")
        val url: String? = "",
    @SerializedName("protocol")
        val protocol: String? = "",
    @SerializedName("heartbeat")
        val heartbeat: HeartbeatResponse? = null,
    @SerializedName("heartbeats")
        val multipleHeartbeats: List<MultipleHeartbeatResponse>? = null,
    @SerializedName("analytics_v2")
        val analytics: PlayerAnalyticsResponse? = null,
    @SerializedName("latest_video_offset")
        val latestVideoOffsetSec: Int? = null,
    @SerializedName("drm")
        val drm: DrmResponse? = null,
    @SerializedName("player")
        val player: StreamPlayerResponse? = null
)
