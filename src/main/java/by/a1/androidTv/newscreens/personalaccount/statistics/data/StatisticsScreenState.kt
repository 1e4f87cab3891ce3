/*
 * Statistics screen state: a loading flag and its rows, which are empty and not loading by
 * default.
 */
package by.a1.androidTv.newscreens.personalaccount.statistics.data

data class StatisticsScreenState(
    val isLoading: Boolean = false,
    val statistics: List<StatisticsItem> = emptyList(),

    )
