/*
 * Declares the Retrofit call that asks the server for a content item's stream description, shaped
 * by the device's DRM, protocol, screen size and codecs.
 */
package by.a1.common.content.stream

import by.a1.common.api.response.OneItemResponse
import by.a1.common.content.stream.dtos.StreamDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface StreamApiInterface {

    /**
     * Resource and id fill the path segments; Retrofit drops optional query parameters that are
     * left null.
     */
    @GET("/v1/{resource}/{id}/stream.json")
    suspend fun getStream(
        @Path("resource") resource: String,
        @Path("id") id: String,
        @Query("drm") drm: String,
        @Query("protocol") protocol: String,
        @Query("screen_height") screenHeight: Int,
        @Query("screen_width") screenWidth: Int,
        @Query("video_codec") videoCodec: String,
        @Query("audio_codec") audioCodec: String,
        @Query("vcas") vcas: String? = null,
        @Query("device_connection_type") deviceConnectionType: String? = null,
        @Query("player") player: String? = null,
    ): OneItemResponse<StreamDto>
}
