/*
 * Holds the parameters needed to play one stream: its URL and protocol, optional DRM type and
 * license server, heartbeat settings and analytics info.
 */
package by.a1.common.player.data

import by.a1.common.content.stream.StreamItem
import by.a1.common.content.stream.analitycs.PlayerAnalyticsInfoItem
import by.a1.common.content.stream.heartbeat.HeartbeatInfoItem
import by.a1.common.content.stream.heartbeat.MultipleHeartbeatInfoItem

data class StreamData(
    val url: String,
    val protocol: String,
    val drmType: String?,
    val licenseServer: String?,
    val isLive: Boolean,
    val heartbeat: HeartbeatInfoItem?,
    val multipleHeartbeats: List<MultipleHeartbeatInfoItem>?,
    val analytics: PlayerAnalyticsInfoItem?
) {
    companion object {
        /**
         * Copies each field from the item unchanged; isLive is the only value not taken from the
         * item, so the caller must supply it.
         */
        fun fromStreamItem(item: StreamItem, isLive: Boolean): StreamData {
            return StreamData(
                url = item.url,
                protocol = item.protocol,
                drmType = item.drmType,
                licenseServer = item.licenseServer,
                isLive = isLive,
                heartbeat = item.heartbeat,
                multipleHeartbeats = item.multipleHeartbeats,
                analytics = item.analytics
            )
        }
    }
}
