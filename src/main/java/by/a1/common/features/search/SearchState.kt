/*
 * Immutable snapshot of the search screen, keeping the submitted and entered query separately.
 * Being a data class, it is updated by copy, and equality compares all nine fields.
 */
package by.a1.common.features.search

import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.content.search.SuggestionItem
import by.a1.common.content.search.TopMatchItem
import com.talnemex.incremental.list.ItemsListState

data class SearchState(
    val submittedQuery: String,
    val enteredQuery: String,
    val filters: CollectionFiltersItem?,
    val items: ItemsListState<Any>,
    val suggestions: List<SuggestionItem>,
    val topMatches: List<TopMatchItem>,
    val isFiltersShown: Boolean,
    val cardLayoutSettings: CardLayoutSettings,
    val page: PageItem.Search?,
)
