/*
 * Turns a pair of channel list state and guide state into the ids of channels inside a visible
 * index range, and passes the guide state through unchanged. Ids come out only when reverseScroll
 * is true.
 */
package by.a1.common.guide.core

import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.TvGuideState
import by.a1.common.incrementallist.ItemsListState
import kotlin.math.max
import kotlin.math.min

internal fun <TChannel : WithId> Pair<ItemsListState<TChannel>, TvGuideState<*, *>>.visibleChannelsIds(
    reverseScroll: Boolean,
    visibleChannelRange: Pair<Int, Int>
): Pair<List<String>, TvGuideState<*, *>> {
    val (from, to) = visibleChannelRange
    // Clamps the range to the list, with an exclusive end as subList needs. With 5 items, (-2, 10)
    // becomes (0, 5); an inverted or empty result such as (4, 4) yields no ids.
    val safeVisibleChannelRange = max(from, 0) to min(to, first.items.size)

    return when {
        reverseScroll -> {
            val (start, end) = safeVisibleChannelRange
            if (start < end) {
                first.items.subList(start, end)
            } else {
                listOf<TChannel>()
            }
        }

        else -> listOf<TChannel>()
    }.map {
        it.id
    } to second
}
