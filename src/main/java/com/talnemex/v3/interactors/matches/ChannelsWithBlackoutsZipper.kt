package com.talnemex.v3.interactors.matches

import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.cache.BlackoutsCache
import com.talnemex.utils.Interval
import rx.Single
import rx.functions.Func1

/** Pairs each channel with its catchup blackout intervals. */
internal object ChannelsWithBlackoutsZipper :
    Func1<List<ShortChannelItem>, Single<List<Pair<ShortChannelItem, List<Interval>>>>> {
    override fun call(channels: List<ShortChannelItem>): Single<List<Pair<ShortChannelItem, List<Interval>>>> =
        BlackoutsCache.getCatchupBlackoutIntervals(channels.map { it.id }).map { byChannelId ->
            channels.map { it to byChannelId[it.id].orEmpty() }
        }
}
