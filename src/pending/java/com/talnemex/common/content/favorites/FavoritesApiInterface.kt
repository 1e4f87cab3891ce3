/*
 * Declares the Retrofit endpoints for listing, adding and bulk-removing favorites.
 */
package com.talnemex.common.content.favorites

import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FavoritesApiInterface {
    /**
     * Results are sorted by updated_at descending, and Retrofit omits the filter parameter when
     * resourceTypes is null.
     */
    @GET("/v3/favorites.json?sort=-updated_at")
    suspend fun favoritesShort(
        @Query("filter[resource_type_in]") resourceTypes: String?,
        @Query("page[offset]") pageOffset: Int,
        @Query("page[limit]") pageSize: Int,
    ): ListItemsResponse<FavoriteDto>

    @PATCH("/v3/favorites/")
    suspend fun removeFromFavorites(@Body idsToBulkRemove: IdsToBulkRemove): BaseServerResponse

    /**
     * Adding puts the type and id in a v1 path, while removal is a v3 PATCH that sends the IDs in
     * the request body.
     */
    @POST("/v1/favorites/{type}/{id}")
    suspend fun addToFavoritesShort(
        @Path("type") type: String,
        @Path("id") id: String,
    ): BaseServerResponse
}
