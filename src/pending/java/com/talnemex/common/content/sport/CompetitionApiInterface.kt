/*
 * Declares the suspend Retrofit calls that load a competition, a page of its matches, or one
 * match's details. The shared expand strings in the companion object decide which related objects
 * each response carries.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.sport.dtos.CompetitionDto
import com.talnemex.common.content.sport.dtos.MatchDetailsDto
import com.talnemex.common.content.sport.dtos.MatchDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CompetitionApiInterface {
    /**
     * The expand list makes this one request return the stages with their groups, competitors,
     * standings and competitor images.
     */
    @GET("/v1/competitions/competitions/{id}.json?expand[competition]=stages,stages.groups,stages.groups.competitors,stages.groups.standings,stages.groups.competitors.images,stages.standings,stages.standings.competitor,stages.standings.competitor.images,")
    suspend fun getCompetition(@Path("id") competitionId: String): OneItemResponse<CompetitionDto>

    /**
     * Paging is offset based: offset 20 with limit 10 asks for the third page of ten matches.
     * Retrofit leaves out a null ids value.
     */
    @GET("/v1/competitions/matches.json?sort=starts_at&$MATCH")
    suspend fun getMatches(
        @Query("competition_id") competitionId: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("filter[id_in]") ids: String?
    ): ListItemsResponse<MatchDto>

    /**
     * MATCH_DETAILS extends the same expand[competition_match] value. Details therefore include
     * everything a listed match has, plus highlights and their images.
     */
    @GET("/v1/competitions/matches/{id}.json?$MATCH_DETAILS")
    suspend fun getMatchDetails(
        @Path("id") matchId: String
    ): OneItemResponse<MatchDetailsDto>

    companion object {
        // Being const lets the annotation strings embed this value as a compile-time template.
        const val MATCH = "expand[competition_match]=competitors,competitors.images,stadium,results,stage_unit,program_event,program_event.images,program_event.channel.catchup_availability,images"
        const val MATCH_DETAILS = "$MATCH,highlights,highlights.images"
    }
}
