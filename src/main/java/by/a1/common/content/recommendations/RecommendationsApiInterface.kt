/*
 * Declares the Retrofit endpoints for user and per-content recommendations. Every method is a
 * suspend GET that pages with page[offset] and page[limit] and returns a ListItemsResponse of
 * CardDto.
 */
package by.a1.common.content.recommendations

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.content.cards.CardDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Implementations come from ApiProvider.createService and are not written by hand.
 */
interface RecommendationsApiInterface {
    /**
     * Retrofit leaves out a query parameter whose value is null, so a missing context is not sent
     * at all.
     */
    @GET("/v3/user/recommendations.json")
    suspend fun userRecommendations(
        @Query("filter[resource_type_in]") filter: String,
        @Query("context") recommendationContext: String?,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardDto>

    /**
     * Retrofit keeps the fixed expand[movie]=images query in the path and adds the paging
     * parameters after it.
     */
    @GET("/v4/{type}/{id}/recommendations?expand[movie]=images")
    suspend fun contentRecommendations(
        @Path("id") id: String,
        @Path("type") type: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
    ): ListItemsResponse<CardDto>

    /**
     * Recommendations of one resource type for a content item, with the search keywords joined by
     * commas.
     */
    @GET("/v4/{type}/{id}/recommendations")
    suspend fun contentRecommendationsBelta(
        @Path("id") id: String,
        @Path("type") type: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("context") recommendationContext: String,
        @Query("resource_type") resourceType: String,
        @Query("search_words") searchWords: String,
    ): ListItemsResponse<CardDto>
}
