/*
 * Fills a Bundle with a search query and optional start and end dates.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class AudioShowsSearchExtras(
    private val query: String?,
    private val startDate: Long?,
    private val endDate: Long?
) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putString("query", query)
        // A null date writes no key at all, unlike a null query.
        startDate?.let { outState.putLong("start_date", it) }
        endDate?.let { outState.putLong("end_date", it) }
    }
}
