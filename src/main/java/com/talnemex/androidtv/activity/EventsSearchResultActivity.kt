/*
 * Lists paginated event search results for the "query" extra, reusing ItemsListActivity and
 * supplying only the page title and the interactor with its params.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.leanback.R
import com.talnemex.v3.interactors.search.GetEventsSearchResultInteractor
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.presenter.ItemsListPresenter

class EventsSearchResultActivity : ItemsListActivity() {

    /**
     * Read once on first use; the page title and the search params share this value.
     */
    private val query by lazy { intent.getStringExtra("query") }

    override fun getPageTitle(): String? =
        getString(R.string.search_result_for, query)

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(
                GetEventsSearchResultInteractor(),
                PaginatedSearchParams(query)
        )
    }
}
