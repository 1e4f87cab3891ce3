package by.a1.common.cleanarchitecture.data.repository.content.channels

import by.a1.common.api.response.OneItemResponse
import by.a1.common.cleanarchitecture.data.model.content.channels.ChannelDetailsResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The same channel details endpoint as content.channels.ChannelsApiInterface, read into the
 * response model that ChannelDetailsMapper maps.
 */
interface ChannelsApi {
    @GET("/v1/channels/{id}.json?expand[channel]=images,live_preview,live_stream,distribution,certification_ratings,genres")
    suspend fun getChannelDetails(
        @Path("id") id: String,
    ): OneItemResponse<ChannelDetailsResponse>
}
