/*
 * Declares the Retrofit endpoints for card search, query suggestions and filter group items, each
 * a suspending call returning a ListItemsResponse. Paging is sent as page[offset] and page[limit],
 * and each entry of the filters map becomes its own query parameter.
 */
package com.talnemex.common.content.search

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.cards.CardDto
import com.talnemex.common.content.filters.dto.FilterDto
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SearchApiInterface {
    @GET("/v3/search/cards.json?")
    suspend fun searchCards(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("query") query: String,
        @QueryMap filters: Map<String, String>,
        @Query("filter[resource_type_in]") resourceTypesFilter: String
    ): ListItemsResponse<CardDto>

    /**
     * When no paging is given, only the first five suggestions are requested.
     */
    @GET("/v3/search/suggestions.json?")
    suspend fun suggestions(
        @Query("query") query: String,
        @QueryMap filters: Map<String, String>,
        @Query("filter[resource_type_in]") resourceTypesFilter: String,
        @Query("page[offset]") offset: Int = 0,
        @Query("page[limit]") limit: Int = 5
    ): ListItemsResponse<SuggestionDto>

    /**
     * max-stale=3600 lets the HTTP cache serve a response up to one hour past its expiry. A null
     * id is left out of the query by Retrofit.
     */
    @Headers(value = ["Cache-Control: max-stale=3600"])
    @GET("/v3/search_filters_group_items?sort=relevance")
    suspend fun filtersGroup(
        @Query("search_filters_group_id") id: Int? = null
    ): ListItemsResponse<FilterDto>
}
