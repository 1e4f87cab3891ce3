package by.a1.common.cleanarchitecture.data.repository.favorites

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.card.FavoriteCardResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface FavoritesApi {
    /**
     * The favourite cards of the listed resources (ids comma-joined), one page at a time.
     */
    @GET("/v3/favorites.json?sort=relevance")
    suspend fun getBulkV2ContentByIds(
        @Query("filter[resource_id_in]") ids: String,
        @Query("page[limit]") limit: Int,
        @Query("page[offset]") offset: Int,
    ): ListItemsResponse<FavoriteCardResponse>
}
