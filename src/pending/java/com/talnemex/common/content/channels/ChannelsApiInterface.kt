/*
 * Declares the Retrofit endpoints for paged short channel lists, a single channel's details and
 * the option lists used by filters. Fixed query strings in each path are combined with the @Query
 * parameters, and every call suspends until the parsed response arrives.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.base.dtos.ItemWithNameDto
import com.talnemex.common.content.channels.dtos.ShortChannelDto

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface ChannelsApiInterface {
    /**
     * Through HTTP caching, this allows a cached response up to 3600 seconds stale to be used
     * instead of a network call.
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/channels.json?" +
            "sort=relevance&" +
            SHORT_CHANNEL)
    suspend fun getShortChannelsList(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") pageSize: Int,
        @Query("filter[id_in]") id: String? = null,
        @Query("filter[catchup_available_true]") catchuped: Boolean? = null,
        @Query("filter[position_eq]") category: Int? = null,
        @Query("filter[genres_id_in]") genre: String? = null,
        @Query("filter[language_iso2_in]") language: String? = null,
        @Query("filter[countries_id_in]") country: String? = null
    ): ListItemsResponse<ShortChannelDto>

    @GET("/v1/channels/{id}.json?" +
            "expand[channel]=images," +
            "live_preview," +
            "live_stream," +
            "distribution," +
            "certification_ratings")
    suspend fun getChannelDetails(
        @Path("id") id: String
    ): OneItemResponse<ChannelDetailsDto>

    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/{filterType}.json?" +
            "sort=name&" +
            "fields[language]=iso2,name&" +
            "fields[language]=iso2,name")
    /**
     * filterType fills the path segment, so "genres" requests /v1/genres.json; a null resourceType
     * drops that filter.
     */
    suspend fun filterOptions(
        @Path("filterType") filterType: String,
        @Query("filter[resource_type_in]") resourceType: String?,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<ItemWithNameDto>

    companion object {
        // Declared const so it can be concatenated into the @GET annotation, which accepts only
        // compile-time constants.
        const val SHORT_CHANNEL = "expand[channel]=images,live_preview&" +
                "fields[channel]=id,slug,name,catchup_availability,markers,position"
    }
}
