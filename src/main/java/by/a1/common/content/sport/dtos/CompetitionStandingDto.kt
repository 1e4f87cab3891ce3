/*
 * One standings row naming its competitor by id, by embedded object, or both; each nullable count
 * stays null when absent rather than becoming zero.
 */
package by.a1.common.content.sport.dtos

import com.google.gson.annotations.SerializedName

class CompetitionStandingDto(
    val id: String,
    @SerializedName("competitor_id") val competitorId: String?,
    val competitor: CompetitorDto?,
    val played: Int?,
    val won: Int?,
    val drawn: Int?,
    val lost: Int?,
    val points: Int?,
    val rank: Int?,
)
