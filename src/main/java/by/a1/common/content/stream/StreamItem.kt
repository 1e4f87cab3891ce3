/*
 * Models one playable stream built from the server's stream DTO and answers DRM and multicast
 * questions about it. fromDto fills in missing fields, and both hasDrm and playerDrmType read
 * drmType. A stream whose DRM name equals NO_DRM therefore reports no DRM and type 0.
 */
package by.a1.common.content.stream

import android.os.Parcelable
import by.a1.common.content.stream.analitycs.PlayerAnalyticsInfoItem
import by.a1.common.content.stream.dtos.StreamDto
import by.a1.common.content.stream.heartbeat.HeartbeatInfoItem
import by.a1.common.content.stream.heartbeat.MultipleHeartbeatInfoItem
import kotlinx.parcelize.Parcelize
import java.util.concurrent.TimeUnit

@Parcelize
data class StreamItem(
    val url: String,
    val protocol: String,
    val lastVideoOffsetMs: Int,
    val licenseServer: String?,
    val drmType: String?,
    val heartbeat: HeartbeatInfoItem?,
    val multipleHeartbeats: List<MultipleHeartbeatInfoItem>?,
    val analytics: PlayerAnalyticsInfoItem?,
    val streamPlayer: StreamPlayerItem?,
    var isOffline: Boolean = false,
    var isChannelPlayback: Boolean = false,
) : Parcelable {

    /**
     * True only for a non-null, non-blank type other than NO_DRM; for example, widevine gives true
     * and an empty string gives false.
     */
    val hasDrm get() = drmType != null && drmType.isNotBlank() && drmType != NO_DRM

    val playerDrmType get() = drmTypeFromString(drmType)

    val isMulticast get() = protocol == "multicast"

    companion object {
        private const val NO_DRM = "spbtvcas"
        private const val VMX_DRM = "verimatrix"
        private const val WIDEVINE_DRM = "widevine"
        private const val CLEAR_KEY_DRM = "clearkey"

        // Maps the DRM name to the player's numeric DRM type; 0 means no DRM.
        fun drmTypeFromString(type: String?): Int = when (type) {
            WIDEVINE_DRM -> 1
            VMX_DRM -> 2
            CLEAR_KEY_DRM -> 3
            else -> 0
        }

        /**
         * Null url and protocol become empty strings, and the offset is converted from seconds to
         * milliseconds (90 becomes 90000). A blank license server becomes null, and heartbeat
         * entries that fail to convert are dropped.
         */
        fun fromDto(streamDto: StreamDto): StreamItem = StreamItem(
            url = streamDto.url ?: "",
            protocol = streamDto.protocol ?: "",
            lastVideoOffsetMs = TimeUnit.SECONDS.toMillis(streamDto.latestVideoOffsetSec.toLong()).toInt(),
            licenseServer = streamDto.drm?.licenseServer?.takeIf { it.isNotBlank() },
            drmType = streamDto.drm?.type,
            heartbeat = HeartbeatInfoItem.from(streamDto.heartbeat),
            multipleHeartbeats = streamDto.multipleHeartbeats?.mapNotNull { MultipleHeartbeatInfoItem.fromDto(it) },
            analytics = PlayerAnalyticsInfoItem.from(streamDto.analytics),
            streamPlayer = StreamPlayerItem.from(streamDto.player),
        )
    }
}
