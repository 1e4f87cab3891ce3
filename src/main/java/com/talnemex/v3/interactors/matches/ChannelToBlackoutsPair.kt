/*
 * Pairs one fixed channel with the blackout list it receives, giving a channel-to-intervals pair.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.utils.Interval
import by.a1.common.content.channels.ShortChannelItem
import rx.functions.Func1

internal class ChannelToBlackoutsPair(
    private val channel: ShortChannelItem
) : Func1<List<Interval>, Pair<ShortChannelItem, List<Interval>>> {
    override fun call(blackouts: List<Interval>): Pair<ShortChannelItem, List<Interval>> =
        channel to blackouts
}
