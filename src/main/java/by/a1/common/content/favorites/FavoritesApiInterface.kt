/*
 * Retrofit endpoints for reading, adding and bulk-removing the user's favourites. Both reads use
 * the same relevance-sorted path with a comma-joined type filter and offset/limit paging. They
 * differ only in the item type that the response is parsed into.
 */
package by.a1.common.content.favorites

import by.a1.common.api.response.BaseServerResponseImpl
import by.a1.common.api.response.ListItemsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FavoritesApiInterface {
    /**
     * Parses each entry as a FavoriteDto, which keeps only the card's resource id and type.
     */
    @GET("/v3/favorites.json?sort=relevance")
    suspend fun favoritesShort(
        @Query("filter[resource_type_in]") resourceTypes: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") size: Int,
    ): ListItemsResponse<FavoriteDto>

    /**
     * The favourites with their whole cards.
     */
    @GET("/v3/favorites.json?sort=relevance")
    suspend fun favorites(
        @Query("filter[resource_type_in]") resourceTypes: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") size: Int,
    ): ListItemsResponse<FavoriteWithCardDto>

    @POST("/v1/favorites/{type}/{id}")
    suspend fun addToFavoritesShort(
        @Path("type") type: String,
        @Path("id") id: String,
    ): BaseServerResponseImpl

    /**
     * Sends every id in one request body, so removing several favourites takes a single call.
     */
    @PATCH("/v3/favorites/")
    suspend fun removeFromFavorites(
        @Body ids: IdsToBulkRemove,
    ): BaseServerResponseImpl
}
