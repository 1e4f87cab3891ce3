/*
 * Gson maps a stream JSON object onto StreamDto, which bundles the playback URL and protocol with
 * nested heartbeat, analytics, DRM and player objects.
 */
package by.a1.common.content.stream.dtos

import by.a1.common.content.stream.analitycs.PlayerAnalyticsDto
import by.a1.common.content.stream.drm.DrmDto
import by.a1.common.content.stream.heartbeat.HeartbeatDto
import by.a1.common.content.stream.heartbeat.MultipleHeartbeatDto
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable except latestVideoOffsetSec, a plain Int read from latest_video_offset;
 * a single heartbeat and a heartbeats list can both be carried.
 */
data class StreamDto(
    @SerializedName("url")
    val url: String?,
    @SerializedName("protocol")
    val protocol: String?,
    @SerializedName("heartbeat")
    val heartbeat: HeartbeatDto?,
    @SerializedName("heartbeats")
    val multipleHeartbeats: List<MultipleHeartbeatDto>?,
    @SerializedName("analytics_v2")
    val analytics: PlayerAnalyticsDto?,
    @SerializedName("latest_video_offset")
    val latestVideoOffsetSec: Int,
    @SerializedName("drm")
    val drm: DrmDto?,
    @SerializedName("player")
    val player: StreamPlayerDto?
)
