/*
 * Loads blackout lists per channel id, keeps one RxSingleCache per channel in a concurrent map,
 * and filters the cached list into catch-up intervals or live blackouts.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.utils.Interval
import com.talnemex.utils.RxSingleCache
import by.a1.common.content.channels.blackouts.BlackoutItem
import java.util.concurrent.ConcurrentHashMap
import rx.Single

object BlackoutsCache {
    /**
     * Kotlin's getOrPut on a ConcurrentMap may build a spare cache under contention, but it always
     * returns the one stored in the map.
     */
    private val cachesMap = ConcurrentHashMap<String, RxSingleCache<List<BlackoutItem>>>()

    /**
     * Channels are loaded in parallel and zipped into a map; for ["a","b"] the result is {a=[…],
     * b=[…]}. A failure for one channel fails the whole Single, and duplicate ids collapse into
     * one entry.
     */
    fun getCatchupBlackoutIntervals(channelsIds: List<String>): Single<Map<String, List<Interval>>> =
        channelsIds
            .map { id -> getCatchupBlackoutIntervals(id).map { id to it } }
            .let {
                // Empty input returns an empty map directly, without zipping.
                if (it.isEmpty()) Single.just(emptyMap())
                else Single.zip(it) { results -> results.filterIsInstance<Pair<String, List<Interval>>>().toMap() }
            }

    fun getCatchupBlackoutIntervals(channelId: String): Single<List<Interval>> =
        getOrLoadBlackouts(channelId).map {
            // Keeps the blackouts where catch-up is unavailable and turns each one into
            // Interval(startAt, endAt).
            it.filter { !it.catchupAvailable }.map { Interval(it.startAt, it.endAt) }
        }

    /**
     * Live blackouts are those with liveAvailable false.
     */
    fun getLiveBlackouts(channelId: String): Single<List<BlackoutItem>> =
        getOrLoadBlackouts(channelId).map { it.filter { !it.liveAvailable } }


    private fun getOrLoadBlackouts(channelId: String): Single<List<BlackoutItem>> =
        cachesMap.getOrPut(channelId) {
            RxSingleCache(
                    create = { loadBlackouts(channelId) }
            )
        }.get()

    private fun loadBlackouts(channelId: String): Single<List<BlackoutItem>> {
        return Api().getShortBlackouts(channelId).map { blackouts ->
            blackouts.map { BlackoutItem.fromDto(it) }
        }
    }
}
