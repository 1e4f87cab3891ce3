/*
 * Retrofit endpoints for two recommendation lists, both paged by offset and limit and both
 * returning card lists.
 */
package com.talnemex.common.content.recommendations

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.cards.CardDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RecommendationsApiInterface {
    /**
     * Fills the path from the content's type key and id and requests image expansion for movies.
     */
    @GET("/v4/{type}/{id}/recommendations?expand[movie]=images")
    suspend fun contentRecommendations(
        @Path("id") contentId: String,
        @Path("type") contentType: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardDto>

    /**
     * Sends a comma-separated type filter, and Retrofit omits a null context from the query.
     */
    @GET("/v3/user/recommendations.json")
    suspend fun userRecommendationsShort(
        @Query("filter[resource_type_in]") resourceType: String,
        @Query("context") context: String?,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardDto>
}
