/*
 * Retrofit interface that fetches extra videos for one resource, paged.
 */
package com.talnemex.common.content.extraVideos

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.stream.trailer.TrailerDto
import retrofit2.http.GET
import retrofit2.http.Query

interface ExtraVideosApiInterface {
    /**
     * Each response embeds the videos' images and video file, with paging set by offset and limit.
     */
    @GET("/v1/extra_videos?expand[extra_video]=images,video_file")
    suspend fun extraVideos(
        @Query("filter[resource_id_in]") id: String,
        @Query("page[offset]") offset : Int,
        @Query("page[limit]") limit: Int
    ) : ListItemsResponse<TrailerDto>
}
