/*
 * Emits an event's cached details with their type recomputed against the current time from Ntp,
 * then emits a second copy enriched from the same channel and program's cached event list. The
 * first emission does not wait for that list lookup. The enriched copy keeps the recomputed
 * details and only replaces its future events and available catchups.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.cache.LastLoadedChannelProgramEventsCache
import com.talnemex.cache.LastLoadedEventDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import by.a1.common.content.events.items.EventDetailsItem
import by.a1.common.content.events.EventType
import rx.Observable
import java.util.Date

class GetEventDetailsInteractor : ObservableInteractor<EventDetailsItem, String> {
    /**
     * The time that copyWithValidType judges the event type against is read from this Ntp
     * instance, not from the device clock.
     */
    private val ntp = Ntp.getInstance(TvApplication.instance)

    override fun interact(params: String): Observable<EventDetailsItem> {
        return LastLoadedEventDetailsCache
                .get(params)
                .flatMapObservable { eventDetails ->
                    val eventDetailsWithValidType = eventDetails.copyWithValidType(Date(ntp.currentTimeMillis))
                    // The lookup key is the channel and program pair, so future events and
                    // catchups come only from that program; startWith puts the unenriched details
                    // first, so a subscriber still gets them if this lookup emits nothing.
                    LastLoadedChannelProgramEventsCache.get(LastLoadedChannelProgramEventsCache.Id(eventDetailsWithValidType.info.channelId, eventDetailsWithValidType.info.programId))
                            .toObservable()
                            .map { channelEvents ->
                                eventDetailsWithValidType.copy(
                                        futureEvents = channelEvents.filter { it.isFuture },
                                        availableCatchups = channelEvents.filter { it.type == EventType.CATCHUP }
                                )
                            }
                            .startWith(eventDetailsWithValidType)
                }
    }
}
