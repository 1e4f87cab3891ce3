/*
 * Lists movie search results for the query extra, which feeds both the page title and the
 * paginated search params.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.activity.core.ItemsListActivity
import com.talnemex.leanback.R
import com.talnemex.v3.interactors.search.GetMoviesSearchResultInteractor
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.presenter.ItemsListPresenter

class MoviesSearchResultActivity : ItemsListActivity() {

    private val query: String? by lazy { intent.getStringExtra("query") }

    override fun getPageTitle() = getString(R.string.search_result_for, query)

    override fun ItemsListPresenter.initPresenter() {
        // A missing query reaches the search params as an empty string instead of null.
        setItemsChunkInteractor(
            GetMoviesSearchResultInteractor(),
            PaginatedSearchParams(query.orEmpty())
        )
    }
}
