/*
 * Declares the Retrofit endpoints for search: filter groups, pages of card results in two response
 * shapes, and suggestions. Each search call sends the query text, a map of extra filter parameters
 * and one comma-joined resource type string. The repository builds these arguments and maps the
 * replies.
 */
package by.a1.common.content.search

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.card.CardResponse
import by.a1.common.content.cards.CardDto
import by.a1.common.content.filters.dto.FilterDto
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SearchApiInterface {

    /**
     * Retrofit leaves out search_filters_group_id when the argument is null, so the default asks
     * for items with no group filter. max-stale lets a cached reply up to 3600 seconds old be
     * used.
     */
    @GET("/v3/search_filters_group_items?sort=relevance")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun filtersGroup(
            @Query("search_filters_group_id") searchFiltersGroupId: Int? = null
    ): ListItemsResponse<FilterDto>

    @GET("/v3/search/cards.json?")
    suspend fun searchCardItems(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String,
            @QueryMap filters: Map<String, String>,
            @Query("filter[resource_type_in]") resourceTypes: String
    ): ListItemsResponse<CardResponse>

    /**
     * The same search as searchCardItems, read as the cards that card lists page with.
     */
    @GET("/v3/search/cards.json?")
    suspend fun searchCards(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String,
            @QueryMap filters: Map<String, String>,
            @Query("filter[resource_type_in]") resourceTypes: String
    ): ListItemsResponse<CardDto>

    /**
     * By default this requests the first five suggestions at offset 0; callers can pass another
     * limit.
     */
    @GET("/v3/search/suggestions.json?")
    suspend fun suggestions(
            @Query("query") query: String,
            @QueryMap filters: Map<String, String>,
            @Query("filter[resource_type_in]") resourceTypes: String,
            @Query("page[offset]") offset: Int = 0,
            @Query("page[limit]") limit: Int = 5,
    ): ListItemsResponse<SuggestionDto>
}
