package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import by.a1.common.content.events.items.ProgramEventItem
import java.util.Date
import rx.Single

/**
 * The events of one channel around now (the server's day page of the current time), for the TV
 * player's related events; keyed by channel id, as LastLoadedChannelProgramEventsCache is.
 */
object LastLoadedRelatedEventsCache : LastLoadedItemCache<List<ProgramEventItem>, String>() {

    private val ntp = Ntp.getInstance(TvApplication.instance)

    override fun load(id: String): Single<List<ProgramEventItem>> =
        Single.zip(
            Api().getNetworkInfo(),
            BlackoutsCache.getCatchupBlackoutIntervals(id),
            ChannelsDetailsCache[id]
        ) { network, blackouts, channel ->
            val date = Date(ntp.currentTimeMillis)
            Api().getShortEventsByDay(id, date, network.regionUid).map { items ->
                items
                    .map { dto -> ProgramEventItem.fromDto(dto, blackouts, channel.info.catchupPeriod, channel.info.name, channel.info.logoUrl, date) }
                    .sortedBy { it.startAt }
            }
        }.flatMap { it }
}
