/*
 * Drives the search screen by exposing the search state from ObserveSearchState as a page flow,
 * which PageStateHandler resolves into a page state from each state's results. Only changed states
 * pass through. Each one is compared with the content the handler currently holds, and a different
 * query or filter set emits on loadPageTrigger. Filter previews ask for a result count only when a
 * non-blank query has been submitted or the filter has a group selected. Typed text and submitted
 * queries are written into separate state values.
 */
package com.talnemex.smartphone.screens.search

import androidx.lifecycle.ViewModel
import com.talnemex.common.TvSuggestionProvider
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.ui.pagestate.resolvePageState
import com.talnemex.common.utils.FlowFactory
import com.talnemex.common.utils.Resource
import filters.CollectionFiltersHost
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import scrolling.ScrollNearEndListener
import toothpick.Scope

class SearchViewModel(
    scope: Scope,
    pageId: String?,
    searchableActivityClass: String,
) : ViewModel(), ScrollNearEndListener, CollectionFiltersHost {
    val displayedListState = DisplayedListState()

    val loadPageTrigger = FlowFactory.createEventFlow<Unit>()
    private val searchState = ObserveSearchState(
        scope = scope,
        pageId = pageId,
        searchableActivityClass = searchableActivityClass,
        displayedListState = displayedListState
    )

    private val pageFlow = searchState.observeState()
        .distinctUntilChanged()
        .onEach {
            // Signals a page reload when the query or the filters of the shown content change
            val lastState = stateHandler.content
            // Null content means nothing has been shown yet, so the first state never fires the
            // trigger; after that, a query going from "cat" to "dog" emits once.
            if (lastState != null && (lastState.query != it.query || lastState.filters != it.filters)) {
                loadPageTrigger.emit(Unit)
            }
        }
    val stateHandler = PageStateHandler(pageFlow) {
        it.results.resolvePageState(it)
    }

    override val filters = searchState.filters

    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<Resource<Int>> = filter
        .transformLatest { filter ->
            selectedFilter = filter

            // The check uses the submitted query, not the typed text, so a typed but unsubmitted
            // query with no group selected skips the count lookup.
            if (!searchState.submittedQuery.value.isNullOrBlank() || filter.hasGroupSelection()) {
                emit(Resource.loading())
                val count = searchState.getPreviewCount(filter)
                // A null count is reported as success with no value, the same result as the
                // skipped case.
                this.emit(count?.let { Resource.success(it) } ?: Resource.success(null))
            } else {
                this.emit(Resource.success(null))
            }
        }

    override var selectedFilter: CollectionFiltersItem? = null

    override fun handleScrollNearToEnd() {
        searchState.handleScrollNearToEnd()
    }

    fun setQuery(query: String) {
        // Updates the typed text only; the preview check reads submittedQuery instead.
        searchState.query.value = query
    }

    fun submitQuery(query: String) {
        // Records the query with TvSuggestionProvider before publishing it as the submitted query.
        TvSuggestionProvider.addQuery(query)
        searchState.submittedQuery.value = query
    }
}
