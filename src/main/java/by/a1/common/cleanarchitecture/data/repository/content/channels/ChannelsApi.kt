package by.a1.common.cleanarchitecture.data.repository.content.channels

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.cleanarchitecture.data.model.content.channels.ChannelDetailsResponse
import by.a1.common.cleanarchitecture.data.model.content.channels.ShortChannelResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The same channel endpoints as content.channels.ChannelsApiInterface, read into the response
 * models that ChannelDetailsMapper and ShortChannelMapper map.
 */
interface ChannelsApi {
    @GET("/v1/channels/{id}.json?expand[channel]=images,live_preview,live_stream,distribution,certification_ratings,genres")
    suspend fun getChannelDetails(
        @Path("id") id: String,
    ): OneItemResponse<ChannelDetailsResponse>

    /**
     * A null idIn leaves the id filter out, so the page holds every channel.
     */
    @GET("/v1/channels.json?sort=relevance&expand[channel]=images,live_preview,genres&fields[channel]=id,slug,name,catchup_availability,markers,position")
    suspend fun getShortChannelsList(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("filter[id_in]") idIn: String?,
    ): ListItemsResponse<ShortChannelResponse>
}
