/*
 * Calls SearchApiInterface and maps its responses into card counts, card pages, filter lists and
 * suggestion items. Resource types are joined with commas for filter[resource_type_in], so ["a",
 * "b"] becomes "a,b" and an empty list becomes an empty string.
 */
package com.talnemex.common.content.search

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.filters.items.CollectionFilter
import paging.ItemsChunk
import toothpick.InjectConstructor

@InjectConstructor
class SearchRepository(
    private val searchApi: SearchApiInterface
) {
    suspend fun getCardsCountForSearch(search: CardsParams.ParamsForSearch): Int {
        // Only the pagination total is needed, so no items are requested.
        val response = searchApi.searchCards(
            query = search.query,
            offset = 0,
            limit = 0,
            filters = search.filtersParams,
            resourceTypesFilter = search.resourceTypes.joinToString(",")
        )
        // The count comes from the response metadata, not from the number of returned items.
        return response.meta.pagination.total
    }

    /**
     * The offset and limit come from the params, so each call fetches one page of cards.
     */
    suspend fun getCardsForSearch(search: CardsParams.ParamsForSearch): ItemsChunk<out CardsParams, CardInfo>? {
        val response = searchApi.searchCards(
            query = search.query,
            offset = search.pagination.offset,
            limit = search.pagination.limit,
            filters = search.filtersParams,
            resourceTypesFilter = search.resourceTypes.joinToString(",")
        )
        // The original params are passed on so the resulting chunk can be tied to the request that
        // produced it.
        return ApiUtils.responseToCardsChunk(response, search)
    }

    suspend fun getFiltersGroup(): List<CollectionFilter> {
        // No group id is passed, so the request carries only sort=relevance.
        val response = searchApi.filtersGroup()
        return response.data.map { CollectionFilter.fromDto(it) }
    }

    suspend fun getSuggestions(params: SuggestionsParams): List<SuggestionItem> {
        // Offset and limit are left at the interface defaults, which request the first five
        // suggestions.
        val response = searchApi.suggestions(
            query = params.query,
            filters = params.filters,
            resourceTypesFilter = params.resourceTypes.joinToString(",")
        )
        // Each item is mapped with isLocal left at its default of false.
        return response.data.map { SuggestionItem.fromDto(it) }
    }
}
