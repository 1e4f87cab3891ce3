/*
 * Loads one channel's raw events for a time window by requesting every calendar day the window
 * touches, using the region id from NetworkInfoCache. The per-day results are merged, and
 * duplicates that compare equal are dropped. They are then converted together with the channel's
 * catchup blackout intervals, and any event that RawEventItem.fromDto maps to null is left out.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Api
import com.talnemex.cache.BlackoutsCache
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.guide.core.data.EventsParams
import by.a1.common.content.events.dto.ProgramEventDto
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.RawEventItem
import kotlinx.coroutines.runBlocking
import rx.Single
import toothpick.ktp.KTP

class LoadEventsInteractor : SingleInteractor<List<RawEventItem>, EventsParams> {
    private val api = Api()

    /**
     * The network info read uses runBlocking inside fromCallable, so it blocks whichever thread
     * subscribes; the outer zip waits for both the merged events and the blackout intervals before
     * converting.
     */
    override fun interact(params: EventsParams): Single<List<RawEventItem>> {
        // The day range is inclusive: endsAfter on one day and startsBefore two days later issue
        // three per-day requests, each at that day's middle.
        val startDay = Day.fromTime(params.endsAfter)
        val endDay = Day.fromTime(params.startsBefore)

        // Events are requested day by day and merged into one list without duplicates
        return Single.zip(Single.fromCallable { runBlocking { KTP.openRootScope().getInstance(NetworkInfoCache::class.java).get() } }.flatMap { networkInfo ->
            Single.zip((startDay..endDay).toList().map { day ->
                api.getShortEventsByDay(params.channelId, day.middleOfTheDay, networkInfo.regionUid)
            }) { programEvents ->
                programEvents.flatMap { events ->
                    events as List<ProgramEventDto>
                }.distinct()
            }
        }, BlackoutsCache.getCatchupBlackoutIntervals(params.channelId)) { rawEvents, blackoutIntervals ->
            rawEvents.mapNotNull { event -> RawEventItem.fromDto(event, blackoutIntervals) }
        }
    }
}
