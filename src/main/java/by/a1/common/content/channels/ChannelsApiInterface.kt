/*
 * Declares Retrofit suspend endpoints for channel lists, filter options and one channel's details,
 * each returning a wrapped response of DTOs. Lists are paged with offset and limit query
 * parameters. Nullable filters left null are left out of the URL. Both list endpoints accept
 * cached responses up to 3600 seconds stale.
 */
package by.a1.common.content.channels

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.content.channels.dtos.ShortChannelDto
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface ChannelsApiInterface {

    /**
     * Sorting and the expanded and returned fields are fixed in the URL. For example, offset 20
     * with limit 20 asks for the second page of 20 channels.
     */
    @GET("/v1/channels.json?sort=relevance&expand[channel]=images,live_preview,genres&fields[channel]=id,slug,name,catchup_availability,markers,position")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun getShortChannelsList(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("filter[id_in]") idIn: String? = null,
        @Query("filter[catchup_available_true]") catchupAvailableTrue: Boolean? = null,
        @Query("filter[position_eq]") position: Int? = null,
        @Query("filter[genres_id_in]") genresIdIn: String? = null,
        @Query("filter[language_iso2_in]") languageIso2In: String? = null,
        @Query("filter[countries_id_in]") countriesIdIn: String? = null,
        @Query("filter[favorite_true]") isFavorite: Boolean? = null,
    ): ListItemsResponse<ShortChannelDto>

    /**
     * filterType is substituted into the path, so the same call serves any resource name the
     * server exposes there. resourceTypeIn is always sent.
     */
    @GET("/v1/{filterType}.json?sort=name&fields[language]=iso2,name&fields[language]=iso2,name")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun filterOptions(
        @Path("filterType") filterType: String,
        @Query("filter[resource_type_in]") resourceTypeIn: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
    ): ListItemsResponse<ItemWithNameDto>

    /**
     * Expands distribution, certification ratings and genres, which ChannelDetailsItem.fromDto
     * reads. There is no Cache-Control header, so the max-stale allowance of the list calls does
     * not apply.
     */
    @GET("/v1/channels/{id}.json?expand[channel]=images,live_preview,live_stream,distribution,certification_ratings,genres")
    suspend fun getChannelDetails(
        @Path("id") id: String,
    ): OneItemResponse<ChannelDetailsDto>

    companion object {
        // Holds the same expand and fields text as the getShortChannelsList URL, so a change to
        // one should be matched in the other.
        const val SHORT_CHANNEL = "expand[channel]=images,live_preview,genres" +
                "&fields[channel]=id,slug,name," +
                "catchup_availability,markers,position"
    }
}
