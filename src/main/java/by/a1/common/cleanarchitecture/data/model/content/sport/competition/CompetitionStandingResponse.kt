/*
 * Describes one row of a competition standings table. It ties a competitor to its played, won,
 * drawn and lost counts, its points and its rank.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.competition

import by.a1.common.cleanarchitecture.data.model.content.sport.matches.CompetitorResponse
import com.google.gson.annotations.SerializedName

/**
 * The counts, points and rank are nullable, so an absent value stays null instead of reading as
 * zero.
 */
data class CompetitionStandingResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("competitor_id") val competitorId: String? = null,
    @SerializedName("competitor") val competitor: CompetitorResponse? = null,
    @SerializedName("played") val played: Int? = null,
    @SerializedName("won") val won: Int? = null,
    @SerializedName("drawn") val drawn: Int? = null,
    @SerializedName("lost") val lost: Int? = null,
    @SerializedName("points") val points: Int? = null,
    @SerializedName("rank") val rank: Int? = null,
)
