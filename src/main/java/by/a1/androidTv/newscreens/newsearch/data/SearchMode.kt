package by.a1.androidTv.newscreens.newsearch.data

/** What the search page shows: the search blocks, the results of a query, or the earlier search form. */
enum class SearchMode {
    BLOCKS,
    RESULTS,
    OLD_SEARCH,
}
