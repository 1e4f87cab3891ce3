/*
 * Bundles a channel, its current program event and the stream data into the player content type
 * for TV.
 */
package by.a1.common.player.data

import by.a1.common.content.ContentIdentity
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.libplayercore.analytics.AnalyticsData

data class TvContentData(
    override val identity: ContentIdentity,
    override val streamData: StreamData?,
    override val analyticsData: AnalyticsData,
    override val seriesIdentity: ContentIdentity? = null,
    val channelInfo: ShortChannelItem,
    val currentEvent: ProgramEventItem?
) : PlayerContentData {
    val channelName: String get() = channelInfo.name
    val currentEventName: String? get() = currentEvent?.name
    /**
     * True for any non-null catchupPeriod, whatever its value; only null means no catch-up.
     */
    val hasCatchupPeriod: Boolean get() = channelInfo.catchupPeriod != null
}
