/*
 * Lists series search results for a query passed in the intent, with optional start and end dates,
 * loaded page by page.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.leanback.R
import com.talnemex.v3.interactors.search.GetSeriesSearchResultInteractor
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.presenter.ItemsListPresenter

class SeriesSearchResultActivity : ItemsListActivity() {
    /**
     * The query is null when the extra is absent, and it is passed that way to both the title and
     * the params.
     */
    private val query by lazy { intent.getStringExtra("query") }
    private val startDate by lazy { getLongExtraOrNull("start_date") }
    private val endDate by lazy { getLongExtraOrNull("end_date") }

    /**
     * An absent key yields null rather than a number. The -1 default comes back only if the key
     * exists but holds a non-Long value.
     */
    private fun getLongExtraOrNull(key: String) =
        if (intent.hasExtra(key)) intent.getLongExtra(key, -1L) else null

    override fun getPageTitle() = getString(R.string.search_result_for, query)

    override fun ItemsListPresenter.initPresenter() =
        setItemsChunkInteractor(GetSeriesSearchResultInteractor(), PaginatedSearchParams(query, startDate, endDate))
}
