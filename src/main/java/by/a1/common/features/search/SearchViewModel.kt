package by.a1.common.features.search

import androidx.lifecycle.ViewModel
import by.a1.common.content.cards.DisplayedListState
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.features.filters.viewmodel.FilterableViewModel
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The search screen: the typed query drives the suggestions, a submitted query the results, and
 * the filters screen counts results for a pending filter selection.
 */
class SearchViewModel(
    pageId: String?,
    searchCategoryType: String,
    scope: Scope = KTP.openRootScope().openSubScope(SearchViewModel::class),
) : ViewModel(), CanHandleScrollNearToEnd, FilterableViewModel {
    val displayedListState = DisplayedListState()

    /** Fires on each submitted query, so the screen shows its app bar with the results. */
    val eventExpandAppBar = eventFlow<Unit>()

    private val searchState = ObserveSearchState(
        scope = scope,
        pageId = pageId,
        searchableActivityClass = searchCategoryType,
        displayedListState = displayedListState,
        emptyQuerySuggestionsEnabled = false,
    )

    val stateHandler = PageStateHandler(searchState.invoke())

    override var intermediateFilters: CollectionFiltersItem? = null

    override val filters = searchState.filters

    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<MayOfflineOrLoading<Int>> =
        filter.transformLatest {
            intermediateFilters = it
            emit(MayOfflineOrLoading.loading())
            emit(MayOfflineOrLoading.content(searchState.previewCount(it)))
        }

    override fun handleScrollNearToEnd() {
        searchState.handleScrollNearToEnd()
    }

    fun onQueryChanged(query: String) {
        searchState.enteredQuery.value = query
    }

    fun onQuerySubmitted(query: String) {
        searchState.submittedQuery.value = query
        eventExpandAppBar.tryEmit(Unit)
    }
}
