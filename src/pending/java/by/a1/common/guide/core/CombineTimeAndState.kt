/*
 * Reorders a (visible ids, guide state) pair and the current time into a (time, state, ids)
 * triple.
 */
package by.a1.common.guide.core

import by.a1.common.guide.core.data.TvGuideState
import java.util.Date

internal fun combineTimeAndState(
    pair: Pair<List<String>, TvGuideState<*, *>>,
    currentTime: Date
): Triple<Date, TvGuideState<*, *>, List<String>> {
    return Triple(currentTime, pair.second, pair.first)
}
