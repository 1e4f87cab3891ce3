package com.talnemex.v3.interactors.search

import com.talnemex.cache.BlackoutsCache
import com.talnemex.utils.Interval
import rx.Single

/**
 * The catch-up blackout intervals of the given channels, by channel id (through [BlackoutsCache]).
 */
class GetBlackoutForChannelsInteractor {
    fun getAsync(channelIds: List<String>): Single<Map<String, List<Interval>>> =
        BlackoutsCache.getCatchupBlackoutIntervals(channelIds)
}
