/*
 * Connects a MaterialSearchView and a suggestion list to a SearchWidget presenter. The search
 * view's show, close, text-change and submit callbacks go to the presenter, and the presenter
 * sends state back through renderState. The router travels with suggestion clicks and submits, so
 * the presenter makes the navigation decisions. The host activity routes its menu item, activity
 * results and back presses through the three public helpers.
 */
package com.talnemex.v3.view

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.SearchWidget
import com.talnemex.v3.items.SearchSuggestionItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SearchSuggestionViewHolder
import com.talnemex.widgets.MaterialSearchView

class SearchWidgetView(
    private val root: View,
    private val searchView: MaterialSearchView,
    resultList: RecyclerView,
    private val router: Router
) : MvpView<SearchWidget.Presenter>(), SearchWidget.View {
    /**
     * The adapter handles only SearchSuggestionItem rows. Each holder's click passes the clicked
     * item and the router to the presenter. Clicks are dropped while no presenter is attached.
     */
    private val adapter = DiffAdapter.create {
        register(
            SearchSuggestionItem::class.java,
            R.layout.item_search_suggestion,
            defaultMaxRecycledViewCount,
            false,
            { _: Unit, it: View ->
                SearchSuggestionViewHolder(it) { presenter?.onSuggestionClick(it, router) }
            },
            null
        )
    }

    init {
        resultList.layoutManager = LinearLayoutManager(root.context)
        resultList.adapter = adapter
        resultList.disableDefaultChangeAnimation()
        // Every callback uses presenter?, so events that arrive before a presenter is attached or
        // after it is detached are ignored.
        searchView.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {
                presenter?.show()
            }

            override fun onSearchViewClosed() {
                presenter?.hide()
            }

            override fun onQueryTextChange(newText: String?) {
                // orEmpty turns a null text into a non-null String, so the presenter never has to
                // handle null.
                presenter?.onQueryChanged(newText.orEmpty())
            }

            override fun onQueryTextSubmit(query: String?) {
                // The query is re-sent before submitting, so the presenter acts on the submitted
                // text even if no change event came before the submit.
                presenter?.onQueryChanged(query.orEmpty())
                presenter?.onSubmitQuery(router)
            }
        })
    }

    fun setMenuItem(item: MenuItem?) {
        searchView.setMenuItem(item)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        searchView.handleActivityResult(requestCode, resultCode, data)

    fun handleBack(): Boolean = searchView.handleBackPressed()

    override fun initQuery(query: String) = searchView.setQuery(query)

    override fun renderState(state: SearchWidget.State) {
        val isShown = state is SearchWidget.State.Search
        root.setVisible(isShown)
        // The search view is toggled only when its open state disagrees with the state. Repeated
        // renders of Search therefore do not replay the show animation, and repeated renders of
        // other states do not close an already closed view.
        if (isShown != searchView.isSearchOpen) {
            if (isShown) searchView.showAnimated()
            else searchView.closeSearch()
        }
        // Suggestions change only in the Search state. In any other state the adapter keeps its
        // old items, which are hidden together with root.
        if (state is SearchWidget.State.Search) adapter.showItems(state.suggestions)
    }
}
