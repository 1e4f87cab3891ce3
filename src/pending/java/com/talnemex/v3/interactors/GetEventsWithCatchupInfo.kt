/*
 * Loads a channel's programme events for a time window together with the channel's catchup
 * blackout intervals, then zips both into a list of ShortEventItem. Events that lie outside every
 * blackout have their start moved forward by the channel's catchup period.
 */
package com.talnemex.v3.interactors

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.tv.guide.core.data.EventsParams
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.v3.entities.cache.CatchupBlackoutsCache
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.ShortEventItem
import rx.Single
import java.util.Date
import java.util.concurrent.TimeUnit

class GetEventsWithCatchupInfo : SingleInteractor<EventsParams<ShortChannelItem>, List<ShortEventItem>> {
    override fun interact(params: EventsParams<ShortChannelItem>): Single<List<ShortEventItem>> {

        val eventsGetter = Api().getEventsByChannelAndTime(
            params.channel.id,
            params.endsAfter,
            params.startsBefore
        )

        val catchupChannelItem = params.channel.takeIf { it.catchupPeriod?.value ?: 0 > 0 }
        // When there is no catchup channel, an empty list takes its place, so no event counts as
        // blacked out.
        val blackoutsIntervalsGetter = catchupChannelItem?.let { CatchupBlackoutsCache.getBlackoutIntervals(it.id) }
            ?: Single.just(emptyList())

        // Zip emits only after both sources succeed, and an error in either one fails the whole
        // result.
        return Single.zip(eventsGetter, blackoutsIntervalsGetter) { events, blackoutIntervals ->
            events
                .map(ShortEventItem.Companion::fromDto)
                .map { event ->
                    // Events overlapping a blackout interval are left unchanged
                    event.takeIf { event ->
                        val interval = Interval(event.startAt.time, event.endAt.time)
                        blackoutIntervals.none { it.isIntersectWith(interval) }
                    } ?: return@map event
                    // Example: a one-hour period gives 3600000 ms, so an event starting at T
                    // becomes T + 3600000 with its end unchanged. A missing or non-positive period
                    // keeps the event as it is.
                    params.channel.catchupPeriod?.let { catchupPeriod ->
                        catchupPeriod.toTimeInterval(TimeUnit.MILLISECONDS)
                            .takeIf { it > 0 }
                            ?.let { event.copy(startAt = Date(it + event.startAt.time)) }
                    } ?: event
                }
        }
    }
}
