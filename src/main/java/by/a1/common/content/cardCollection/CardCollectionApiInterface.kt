/*
 * Retrofit endpoint that fetches one card collection by id and asks for its search filter group
 * items to be expanded.
 */
package by.a1.common.content.cardCollection

import by.a1.common.api.response.OneItemResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface CardCollectionApiInterface {

    @GET("/v3/card_collections/{id}?expand[card_collection]=search_filters_group.items")
    suspend fun getCollection(
        @Path("id") id: String
    ): OneItemResponse<CardCollectionDto>

}
