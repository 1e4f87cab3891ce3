/*
 * Keeps, per channel id, the current short event, plus the channels for which the API returned no
 * event. The observe methods gather channel ids from item lists. Once a minute they load events
 * for channels lacking a current cached event, and emit Unit at the start and after each load. The
 * lookup functions read the same two concurrent collections.
 */
package com.talnemex.v3.entities

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortEventInChannelItem
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import rx.Observable

object CurrentEventsCache {

    private val ntp = Ntp.getInstance(TvApplication.instance)

    /**
     * Entries are only ever added, so a channel marked once is skipped by every later poll.
     */
    private val channelsWithoutEvents: MutableSet<String> =
            Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    /**
     * Ended events stay in the map and are screened out by isCurrent at read time.
     */
    private val currentEventsMap = ConcurrentHashMap<String, ShortEventInChannelItem>()

    fun <T> observeEventsUpdates(items: List<T>) = findChannelsIds(items)
            .distinct()
            .let { channelIds ->
                observeEventsUpdatesById(channelIds)
            }

    fun observeEventsUpdatesById(channelIds: List<String>): Observable<Unit> {
        // With no channels this emits one Unit and completes, and no polling starts.
        return if (channelIds.isEmpty())
            Observable.just(Unit)
        else
            Observable.just(Any())
                    .map {
                        val now = System.currentTimeMillis()
                        val currentEvents = currentEventsMap
                                .filterValues { isCurrent(it, now) }.keys
                        // Re-evaluated on every minute's round. Example: for ids [a, b, c], where
                        // b is marked without events and a's cached event is still current, only
                        // [c] is loaded.
                        channelIds.minus(channelsWithoutEvents).minus(currentEvents)
                    }
                    .filter { it.isNotEmpty() }
                    .flatMap { channelsToLoad ->
                        Api()
                                .getShortCurrentEvents(channelsToLoad.toList())
                                .toObservable()
                                .map { events ->
                                    val now = System.currentTimeMillis()

                                    val currentEventChannels = events.map { it.channel.id }.toSet()

                                    // If a channel appears twice, toMap keeps its last event. Only
                                    // events spanning now are cached.
                                    val newCurrentEvents = events.map { it.channel.id to ShortEventInChannelItem.fromDto(it) }
                                            .toMap()
                                            .filterValues { isCurrent(it, now) }

                                    // Requested channels missing from the response are marked as
                                    // having no schedule.
                                    channelsWithoutEvents.addAll(channelsToLoad.minus(currentEventChannels))
                                    currentEventsMap.putAll(newCurrentEvents)
                                }
                    }
                    .repeatWhen { it.delay(1, TimeUnit.MINUTES) }
                    .startWith(Unit)
    }

    private fun findChannelsIds(items: List<*>): List<String> {
        // Recurses into segment items; items of other types contribute no ids.
        return items.flatMap {
            when (it) {
                is OnAirChannelItem -> listOf(it.id)
                is SegmentItem -> findChannelsIds(it.items)
                else -> emptyList()
            }
        }
    }

    /**
     * Both ends are inclusive, so an event ending at 11:00 still counts as current at exactly
     * 11:00.
     */
    fun isCurrent(event: ShortEventInChannelItem, now: Long = ntp.currentTimeMillis) =
            event.startAt.time <= now && event.endAt.time >= now

    fun isScheduleUnavailable(channelId: String) = channelsWithoutEvents.contains(channelId)

    /**
     * Returns null if nothing was cached; the returned event may already have ended.
     */
    fun findCurrentEvent(channelId: String) = currentEventsMap[channelId]
}
