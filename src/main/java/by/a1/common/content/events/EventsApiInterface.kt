/*
 * Declares Retrofit suspend endpoints for program events, each returning a list or single-item
 * response wrapper of ProgramEventDto. Retrofit leaves a query parameter out of the URL when its
 * value is null, so a null region is simply not sent.
 */
package by.a1.common.content.events

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.content.events.dto.ProgramEventDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface EventsApiInterface {

    /**
     * Fetches one channel's events around the given pivot date, without expanding genres.
     */
    @GET("/v2/epg/program_events.json")
    suspend fun shortEventsByDay(
        @Query("channel_id") channelId: String,
        @Query("pivot_date") pivotDate: String,
        @Query("region_uid") regionUid: String?,
    ): ListItemsResponse<ProgramEventDto>

    @GET("/v4/epg/program_events.json?expand[program_event]=genres&sort=relevance&$FILTER_EPG_PARAMS")
    suspend fun getEpgByTime(
        @Query("channel_id") channelId: String,
        @Query("region_uid") regionUid: String?,
        @Query("start_at") startAt: String,
        @Query("end_at") endAt: String,
    ): ListItemsResponse<ProgramEventDto>

    @GET("/v2/epg/program_events/{id}.json?expand[program_event]=genres")
    suspend fun getEventDetails(@Path("id") id: String): OneItemResponse<ProgramEventDto>

    /**
     * Uses the same genre expansion as the details call, limited to one program on one channel.
     */
    @GET("/v2/epg/programs/{program_id}/program_events.json?expand[program_event]=genres")
    suspend fun getEventsByProgram(
        @Path("program_id") id: String,
        @Query("channel_id") channelId: String,
        @Query("region_uid") regionUid: String?,
    ): ListItemsResponse<ProgramEventDto>

    companion object {
        const val FILTER_EPG_PARAMS =
            "filter[type_in]=built_in_page,epg_page,subscribe_page,search_page,content_page,competition_page,web_page,single_card_collection_page,personal_page"
    }
}
