/*
 * Caches, per channel, the time intervals of blackouts that have no catchup, loading them from the
 * API on first request. getBlackoutIntervals keeps one RxSingleCache per channel id in a
 * concurrent map, and each cache loads its data through loadCatchupBlackouts.
 */
package com.talnemex.v3.entities.cache

import com.talnemex.api.Api
import com.talnemex.tv.guide.core.data.Interval
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.utils.RxSingleCache
import java.util.concurrent.ConcurrentHashMap
import rx.Single

object CatchupBlackoutsCache {

    private val cachesMap = ConcurrentHashMap<String, RxSingleCache<List<Interval>>>()

    /**
     * getOrPut on a ConcurrentMap stores only one cache per key, but the lambda may still build an
     * extra RxSingleCache when two callers race.
     */
    fun getBlackoutIntervals(channelId: String): Single<List<Interval>> =
        cachesMap.getOrPut(channelId) { RxSingleCache(true, create = { loadCatchupBlackouts(channelId) }) }.get()

    internal fun loadCatchupBlackouts(channelId: String): Single<List<Interval>> = Api()
        .getShortBlackouts(channelId)
        .map { blackouts ->
            // Only blackouts without catchup become intervals
            blackouts.mapNotNull { blackout ->
                blackout.takeUnless { it.catchupAvailable }?.let {
                    // The start and end strings from the API become the .time values of the parsed
                    // dates.
                    Interval(
                        DateFormatHelper.parseDateString(it.startAt).time,
                        DateFormatHelper.parseDateString(it.endAt).time
                    )
                }
            }
        }
}
