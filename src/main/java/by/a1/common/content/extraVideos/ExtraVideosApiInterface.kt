/*
 * Retrofit suspend call that fetches one offset/limit page of extra videos for a resource, read as
 * trailer items.
 */
package by.a1.common.content.extraVideos

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.content.stream.trailer.TrailerDto
import retrofit2.http.GET
import retrofit2.http.Query

interface ExtraVideosApiInterface {
    /**
     * Asks the server to expand each extra video's images and video file inline.
     */
    @GET("/v1/extra_videos?expand[extra_video]=images,video_file")
    suspend fun extraVideos(
        @Query("filter[resource_id_in]") resourceId: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<TrailerDto>
}
