/*
 * Turns a list position into a lazy-list key by passing the index and its view summary to the
 * supplied key function; out-of-range indices throw.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

import kotlin.jvm.functions.Function2

class StatisticsItemsKey(
    private val key: Function2<Int, ViewSummaryState.ViewSummary, Any>,
    private val items: List<ViewSummaryState.ViewSummary>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
