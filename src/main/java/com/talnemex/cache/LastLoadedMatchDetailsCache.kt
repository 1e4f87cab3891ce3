package com.talnemex.cache

import by.a1.common.content.sport.items.MatchDetailsItem
import com.talnemex.api.Ntp
import com.talnemex.api.rest
import com.talnemex.app.TvApplication
import java.util.Date
import rx.Single

object LastLoadedMatchDetailsCache : LastLoadedItemCache<MatchDetailsItem, String>() {
    private val ntp = Ntp.getInstance(TvApplication.instance)

    /**
     * A match with a program event also loads the event's channel and its catchup blackouts.
     */
    override fun load(id: String): Single<MatchDetailsItem> =
        rest.matchDetails(id).map { it.data }.flatMap { dto ->
            val channelId = dto.event?.channelId
            if (channelId == null) {
                Single.just(MatchDetailsItem.fromDto(dto, Date(ntp.currentTimeMillis)))
            } else {
                Single.zip(
                    ChannelsDetailsCache[channelId],
                    BlackoutsCache.getCatchupBlackoutIntervals(channelId)
                ) { channel, blackouts ->
                    MatchDetailsItem.fromDto(dto, Date(ntp.currentTimeMillis), blackouts, channel)
                }
            }
        }
}
