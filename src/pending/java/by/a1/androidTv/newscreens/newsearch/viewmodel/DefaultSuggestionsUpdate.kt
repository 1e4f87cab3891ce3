/*
 * Applies a default filters and suggestions pair to the search page state, storing the filters at
 * once and then filling both card lists from a search built on them.
 */
package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.androidTv.newscreens.newsearch.data.SearchPageState
import by.a1.common.content.filters.items.CollectionFiltersItem

import kotlinx.coroutines.flow.update

@Suppress("unused")
internal suspend fun SearchViewModel.updateDefaultSuggestions(
    pair: Pair<CollectionFiltersItem, List<String>>
) {
    val (defaultFilters, defaultSuggestions) = pair
    _searchPageState.update {
        it.copy(
            defaultFiltersItem = defaultFilters
        )
    }
    val searchParams = defaultFilters.buildApiParams()
    // An empty query with the filters' API parameters fetches the default cards, and the
    // suggestions are passed in as the old latest cards.
    val updatedDefaultCards = getSearchCards(
        queryString = "",
        searchQueryParams = searchParams,
        currentOldLatestCards = defaultSuggestions
    )
    _searchPageState.update {
        it.copy(
            resultsSearchCards = updatedDefaultCards,
            oldSearchCards = updatedDefaultCards,
            isLoading = false
        )
    }
}
