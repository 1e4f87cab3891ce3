/*
 * Loads the events of one program on one channel, keyed by the channel and program id pair, and
 * keeps only the latest pair through LastLoadedItemCache. Each event is built from its DTO plus
 * the channel's catchup blackout intervals, catchup period, name and logo, and the current time
 * from NTP.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import by.a1.common.content.events.items.ProgramEventItem
import java.util.Date
import rx.Single

object LastLoadedChannelProgramEventsCache : LastLoadedItemCache<List<ProgramEventItem>, LastLoadedChannelProgramEventsCache.Id>() {
    data class Id(val channelId: String, val programId: String)

    private val ntp = Ntp.getInstance(TvApplication.instance)

    /**
     * Zip waits for network info, blackouts and channel details. Its combiner only builds the
     * events request, which flatMap then subscribes to, so events are fetched only after all three
     * have succeeded.
     */
    override fun load(id: Id): Single<List<ProgramEventItem>> =
        Single.zip(
            Api().getNetworkInfo(),
            BlackoutsCache.getCatchupBlackoutIntervals(id.channelId),
            ChannelsDetailsCache[id.channelId]
        ) { _, blackouts, channel ->
            Api().getProgramEvents(id.channelId, id.programId).map { items ->
                val date = Date(ntp.currentTimeMillis)
                // The NTP time is read once, when the events arrive, and the events are then
                // sorted by startAt in ascending order.
                items
                    .map { dto -> ProgramEventItem.fromDto(dto, blackouts, channel.info.catchupPeriod, channel.info.name, channel.info.logoUrl, date) }
                    .sortedBy { it.startAt }
            }
        }.flatMap { it }
}
