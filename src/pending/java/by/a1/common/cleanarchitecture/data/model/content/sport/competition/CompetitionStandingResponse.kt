/*
 * Describes one row of a competition standings table. It ties a competitor to its played, won,
 * drawn and lost counts, its points and its rank.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.competition

import by.a1.common.cleanarchitecture.data.model.content.sport.matches.CompetitorResponse
import unnamed.JsonName

/**
 * The counts, points and rank are nullable, so an absent value stays null instead of reading as
 * zero.
 */
data class CompetitionStandingResponse(
    @JsonName("id") val id: String = "",
    @JsonName("competitor_id") val competitorId: String? = null,
    @JsonName("competitor") val competitor: CompetitorResponse? = null,
    @JsonName("played") val played: Int? = null,
    @JsonName("won") val won: Int? = null,
    @JsonName("drawn") val drawn: Int? = null,
    @JsonName("lost") val lost: Int? = null,
    @JsonName("points") val points: Int? = null,
    @JsonName("rank") val rank: Int? = null,
)
