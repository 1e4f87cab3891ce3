/*
 * Loads the details of one event by its id and keeps only the most recent event through
 * LastLoadedItemCache. The short event details are fetched first. Then the channel details are
 * read through ChannelsDetailsCache, the program info is fetched, and the blackout intervals come
 * from BlackoutsCache. These are combined into an EventDetailsItem.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import by.a1.common.content.events.items.EventDetailsItem
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.events.items.ProgramEventItem
import java.util.Date
import rx.Single

object LastLoadedEventDetailsCache :
    LastLoadedItemCache<EventDetailsItem, String>() {
    private val api = Api()
    private val ntp = Ntp.getInstance(TvApplication.instance)

    /**
     * The short details must come first because the channel id and program id for the three zipped
     * requests are taken from them. If any request fails, the whole load fails.
     */
    override fun load(id: String): Single<EventDetailsItem> =
        api.getShortEventDetails(id).flatMap { eventDto ->
            Single.zip(
                ChannelsDetailsCache[eventDto.channelId],
                api.getProgramInfo(eventDto.programId),
                BlackoutsCache.getCatchupBlackoutIntervals(eventDto.channelId)
            ) { channel, program, blackouts ->
                val ntpTime = ntp.currentTimeMillis
                // The NTP time is read once per load, after all three zipped results are ready.
                val eventItem = ProgramEventItem.fromDto(eventDto, blackouts, channel.info.catchupPeriod, channel.info.name, channel.info.logoUrl, Date(ntpTime))

                // The two lists are left empty and the last argument is null, so only the event,
                // program and playable data are filled here.
                EventDetailsItem(
                    eventItem,
                    emptyList(),
                    emptyList(),
                    program,
                    PlayableContentInfo.fromChannelEvent(channel, eventItem),
                    channel.playableInfo,
                    null
                )
            }
        }
}
