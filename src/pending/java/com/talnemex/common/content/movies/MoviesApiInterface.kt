/*
 * Declares Retrofit suspend calls for a movie's full details, its storage time and paged
 * recommendations, each returning a response wrapper around its data.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.StorageTimeDto
import com.talnemex.common.content.cards.CardDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MoviesApiInterface {
    /**
     * The expand list asks the server to embed the related records, so one call fills the whole
     * details DTO.
     */
    @GET("/v1/movies/{id}.json?expand[movie]=images,genres,external_catalog.images,certification_ratings,cast_members,cast_members.person,cast_members.person.images,ratings,countries,trailer,trailer.images,trailer.video_file,studios,video_file,distribution,language,content_storage_time")
    suspend fun movieDetails(
        @Path("id") id: String,
    ): OneItemResponse<MovieDetailsDto>

    /**
     * Same resource with no expansions, decoded only for its storage time.
     */
    @GET("/v1/movies/{id}.json")
    suspend fun movieStorageTime(
        @Path("id") id: String
    ): OneItemResponse<StorageTimeDto>

    /**
     * Recommendations are paged with an offset and a limit.
     */
    @GET("/v4/movies/{id}/recommendations?expand[movie]=images")
    suspend fun movieRecommendations(
        @Path("id") id: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardDto>
}
