/*
 * Retrofit declarations for fetching a competition with its stages, groups and standings, a single
 * match with details, and a paged list of matches. Each endpoint fixes its expand parameters in
 * the URL, so responses already embed the related objects.
 */
package by.a1.common.content.sport

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.content.sport.dtos.CompetitionDto
import by.a1.common.content.sport.dtos.MatchDetailsDto
import by.a1.common.content.sport.dtos.MatchDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CompetitionApiInterface {
    companion object {
        /**
         * Expand list for match lists: competitors, stadium, results, stage unit, program event
         * with its channel's catchup availability, and images.
         */
        const val MATCH =
            "expand[competition_match]=" +
                "competitors,competitors.images,stadium,results,stage_unit,program_event,program_event.images,program_event.channel.catchup_availability,images"
        /**
         * Same as MATCH with highlights and their images added, for the single-match endpoint.
         */
        const val MATCH_DETAILS =
            "expand[competition_match]=" +
                "competitors,competitors.images,stadium,results,stage_unit,program_event,program_event.images,program_event.channel.catchup_availability,images,highlights,highlights.images"
    }

    @GET("/v1/competitions/competitions/{id}.json?expand[competition]=stages,stages.groups,stages.groups.competitors,stages.groups.standings,stages.groups.competitors.images,stages.standings,stages.standings.competitor,stages.standings.competitor.images,")
    suspend fun getCompetition(
        @Path("id") competitionId: String,
    ): OneItemResponse<CompetitionDto>

    @GET("/v1/competitions/matches/{id}.json?$MATCH_DETAILS")
    suspend fun getMatchDetails(
        @Path("id") matchId: String,
    ): OneItemResponse<MatchDetailsDto>

    /**
     * Matches are sorted by start time and paged by offset and limit. Retrofit omits null query
     * values, so a null competitionId or ids drops that filter.
     */
    @GET("/v1/competitions/matches.json?sort=starts_at&$MATCH")
    suspend fun getMatches(
        @Query("competition_id") competitionId: String?,
        @Query("page[offset]") page: Int,
        @Query("page[limit]") limit: Int,
        @Query("filter[id_in]") ids: String?,
    ): ListItemsResponse<MatchDto>
}
