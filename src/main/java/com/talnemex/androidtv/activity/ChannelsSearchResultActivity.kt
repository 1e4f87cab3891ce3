/*
 * Shows paginated channel search results on the items-list screen, titled with the query and
 * fetching the first chunk with it.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.leanback.R
import com.talnemex.v3.interactors.search.GetChannelsSearchResultInteractor
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.presenter.ItemsListPresenter

class ChannelsSearchResultActivity : ItemsListActivity() {
    /**
     * Read lazily from the intent; a missing "query" extra stays null and is passed on as null.
     */
    private val query by lazy { intent.getStringExtra("query") }

    override fun getPageTitle(): String = getString(R.string.search_result_for, query)

    override fun ItemsListPresenter.initPresenter() {
        setItemsChunkInteractor(
            interactor = GetChannelsSearchResultInteractor(),
            firstChunkParams = PaginatedSearchParams(query)
        )
    }
}
