/*
 * Runs search requests through the authenticated API client and turns the replies into app models.
 * Card searches take offset and limit from the caller's pagination and join resource types with
 * commas, so [a, b] is sent as "a,b". Results come back as chunks whose next-page params differ
 * from the current ones only in offset. Separate calls fetch the total hit count, the filter
 * groups and the suggestions.
 */
package by.a1.common.content.search

import by.a1.common.api.ApiUtils
import by.a1.common.cleanarchitecture.data.mapper.card.CardItemMapper
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.incrementallist.ItemsChunk
import toothpick.InjectConstructor

@InjectConstructor
class SearchRepository(
        private val apiProvider: ApiProvider,
        private val cardItemMapper: CardItemMapper,
) {
    /**
     * A service is requested from the provider on every call, always with the AUTH client type.
     */
    private fun api(): SearchApiInterface = apiProvider.createService(SearchApiInterface::class.java, ClientType.AUTH)

    suspend fun getCardItemsForSearch(search: CardsParams.ParamsForSearch, item: CardLayoutSettingsItem): ItemsChunk<CardsParams, CardItem> {
        val sai = api()
        val apiResponse = sai.searchCardItems(
                offset = search.pagination.offset,
                limit = search.pagination.limit,
                query = search.query,
                filters = search.filtersParams,
                resourceTypes = search.resourceTypes.joinToString(","),
        )
        // The paging lambda copies the search and changes only the offset: given 40, the next
        // params keep the query, filters, types and limit and carry offset 40. The item lambda
        // maps each card with the layout settings passed in.
        return ApiUtils.mapResponseToChunk(
                apiResponse,
                search,
                { newOffset -> search.copy(pagination = search.pagination.copy(offset = newOffset)) },
                { cardItemMapper.mapWithLayoutSettings(it, item) },
        )
    }

    /**
     * One page of search results, at the offset and limit of the caller's pagination.
     */
    suspend fun getCardsForSearch(search: CardsParams.ParamsForSearch): com.talnemex.incremental.list.ItemsChunk<CardsParams, CardInfo> {
        val apiResponse = api().searchCards(
                offset = search.pagination.offset,
                limit = search.pagination.limit,
                query = search.query,
                filters = search.filtersParams,
                resourceTypes = search.resourceTypes.joinToString(","),
        )
        // ApiUtils builds the chunk type named in full in the signature, not the imported
        // ItemsChunk, from the reply and these same params.
        return ApiUtils.responseToCardsChunk(apiResponse, search)
    }

    /**
     * Counts hits by asking for zero results at offset 0 and reading only meta.pagination.total,
     * so the caller's pagination plays no part.
     */
    suspend fun getCardsCountForSearch(search: CardsParams.ParamsForSearch): Int {
        val sai = api()
        val apiResponse = sai.searchCardItems(
                offset = 0,
                limit = 0,
                query = search.query,
                filters = search.filtersParams,
                resourceTypes = search.resourceTypes.joinToString(","),
        )
        return apiResponse.meta.pagination.total
    }

    suspend fun getFiltersGroup(): List<CollectionFilter> {
        val sai = api()
        // The group id is left null, so the request carries no group filter. Each DTO becomes a
        // CollectionFilter, in reply order.
        return sai.filtersGroup().data.map { CollectionFilter.fromDto(it) }
    }

    /**
     * The limit argument replaces the interface default of 5, and the offset stays at 0, so only
     * the first page of suggestions is requested.
     */
    suspend fun getSuggestions(params: SuggestionsParams, limit: Int): List<SuggestionItem> {
        val sai = api()
        val apiResponse = sai.suggestions(
                query = params.query,
                filters = params.filters,
                resourceTypes = params.resourceTypes.joinToString(","),
                limit = limit,
        )
        // Suggestions from the server are mapped with isLocal false.
        return apiResponse.data.map { SuggestionItem.fromDto(it) }
    }
}
