package by.a1.androidTv.newscreens.base.series.data

/** Row of the series section that holds focus. */
enum class SeriesFocusRow {
    UNDEFINED,
    SEASONS,
    EPISODES,
}
