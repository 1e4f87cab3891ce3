/*
 * Declares the Retrofit suspend calls that fetch one movie by id, each wrapping its payload in
 * OneItemResponse.
 */
package by.a1.common.content.movies

import by.a1.common.api.response.OneItemResponse
import by.a1.common.content.StorageTimeDto
import retrofit2.http.GET
import retrofit2.http.Path

interface MoviesApiInterface {
    /**
     * The expand query asks the server to embed related objects, such as images, cast persons and
     * the trailer video file, that MovieDetailsDto reads.
     */
    @GET(value = "/v3/movies/{id}.json?expand[movie]=images,genres,external_catalog.images,certification_ratings,cast_members,cast_members.person,cast_members.person.images,ratings,countries,trailer,trailer.images,trailer.video_file,studios,video_file,distribution,language,content_storage_time")
    suspend fun movieDetails(
        @Path("id") id: String
    ): OneItemResponse<MovieDetailsDto>

    /**
     * Calls the v1 path without expand and parses only the storage time.
     */
    @GET(value = "/v1/movies/{id}.json")
    suspend fun movieStorageTime(
        @Path("id") id: String
    ): OneItemResponse<StorageTimeDto>
}
