/*
 * Retrofit endpoint that pages through blackouts ordered by start time.
 */
package by.a1.common.content.channels.blackouts

import by.a1.common.api.response.ListItemsResponse
import retrofit2.http.GET
import retrofit2.http.Query

internal interface BlackoutsApiInterface {

    /**
     * Offset and limit page the list. A null channelId leaves out the filter parameter, so
     * blackouts of every channel come back.
     */
    @GET("/v1/blackouts.json?sort=start_at")
    suspend fun getBlackouts(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("filter[channel_id_in]") channelId: String? = null
    ): ListItemsResponse<ShortBlackoutDto>
}
