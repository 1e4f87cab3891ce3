/*
 * Gathers zip results into a list of the Pair arguments, in order; the run-time check sees only
 * Pair, not its element types.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.utils.Interval
import by.a1.common.content.channels.ShortChannelItem
import rx.functions.FuncN

internal object PairResultsCollector : FuncN<List<Pair<ShortChannelItem, List<Interval>>>> {
    @Suppress("UNCHECKED_CAST")
    override fun call(vararg args: Any?): List<Pair<ShortChannelItem, List<Interval>>> =
        args.filterIsInstance<Pair<ShortChannelItem, List<Interval>>>()
}
