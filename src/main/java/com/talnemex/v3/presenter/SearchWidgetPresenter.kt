/*
 * Presents a search widget that keeps the latest typed query and feeds query and visibility
 * changes to ObserveSearchWidgetStateInteractor. While the view is attached it renders each
 * emitted state. show and hide only reach the interactor, and the visible flag follows the states
 * that come back. Submitting a typed query or a suggestion hides the widget and lets the dev
 * console take the query as a command. Otherwise the query is saved as a local suggestion and then
 * either broadcast or opened in search. A suggestion helper is built from the last started
 * activity on each attach and dropped on detach.
 */
package com.talnemex.v3.presenter

import android.content.Intent

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.smartphone.R
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.utils.SearchSuggestionsHelper
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.contracts.SearchWidget
import com.talnemex.v3.entities.LocalSuggestionsManager
import com.talnemex.v3.interactors.ObserveSearchWidgetStateInteractor
import by.a1.common.content.ContentType
import com.talnemex.v3.items.SearchSuggestionItem
import com.talnemex.v3.navigation.Router

class SearchWidgetPresenter : MvpPresenter<SearchWidget.View>(), SearchWidget.Presenter {

    private var suggestionHelper: SearchSuggestionsHelper? = null
    private var visible = false
    private var lastQuery = ""

    /**
     * The lambda is read on each use, so the interactor sees the current helper, which is null
     * while detached or when no activity was found.
     */
    private val observeState = ObserveSearchWidgetStateInteractor({ suggestionHelper })

    private fun sendSearchIntent(query: String) {
        val i = Intent("search_with_query")
        i.putExtra("query", query)
        // Sends a local broadcast with action "search_with_query" and the query in the "query"
        // extra.
        TvLocalBroadcastManager.getInstance().sendBroadcast(i)
    }

    /**
     * Returns true only when the last rendered state was not Hidden, so back is reported as
     * consumed; hide is requested either way.
     */
    fun handleBack(): Boolean {
        val wasVisible = visible
        hide()
        return wasVisible
    }

    override fun hide() {
        observeState.setVisibility(visible = false)
    }

    override fun onQueryChanged(query: String) {
        lastQuery = query
        observeState.onQueryChanged(query)
    }

    override fun onSubmitQuery(router: Router) {
        // Submits the last query reported by onQueryChanged, which is an empty string if nothing
        // was typed yet.
        onSubmitQuery(router, lastQuery)
    }

    override fun onSuggestionClick(item: SearchSuggestionItem, router: Router) {
        when (val info = item.info) {
            // Local and server suggestions are submitted like typed text using their title; a top
            // match opens details for channels, movies or series, and for any other type only
            // hides the widget.
            SearchSuggestionItem.Info.Local,
            SearchSuggestionItem.Info.Server -> onSubmitQuery(router, item.title)
            is SearchSuggestionItem.Info.TopMatch -> {
                hide()
                when (info.type) {
                    ContentType.CHANNELS -> router.showChannelDetails(info.id)
                    ContentType.MOVIES -> router.showMovieDetails(info.id)
                    ContentType.SERIES -> router.showSeriesDetails(info.id)
                    else -> Unit
                }
            }
            else -> Unit
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        suggestionHelper = LastStartedActivityLink.getActivity()?.let { SearchSuggestionsHelper(it) }
        // lastQuery survives detach, so the field is refilled after the view comes back.
        view?.initQuery(lastQuery)
        runWhileViewAttached(
                observeState.toTask {
                    // Any state other than Hidden counts as visible for handleBack.
                    visible = it != SearchWidget.State.Hidden
                    view?.renderState(it)
                }
        )
    }

    override fun onViewDetached() {
        super.onViewDetached()
        suggestionHelper = null
    }

    override fun show() {
        observeState.setVisibility(visible = true)
    }

    private fun onSubmitQuery(router: Router, query: String) {
        hide()
        // A true result means the query was a console command: it is not saved or searched, and
        // the query is reset to an empty string in the presenter and interactor.
        if (!DevConsole.getInstance().processCommand(query)) {
            LocalSuggestionsManager.save(query)
            // A boolean resource picks between the broadcast and the router's search screen.
            if (resources.getBoolean(R.bool.search_by_date_enabled)) {
                sendSearchIntent(query)
            } else {
                router.showSearch(query)
            }
        } else {
            onQueryChanged("")
        }
    }
}
