package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * @property won won matches count
 * @property drawn drawn matches count
 * @property points points of the team
 * @property lost lost matches
 * @property played played matches
 */
class CompetitionStandingDto(
    val id: String,
    @SerializedName("competitor_id") val competitorId: String?,
    val competitor: CompetitorDto?,
    val played: Int?,
    val won: Int?,
    val drawn: Int?,
    val lost: Int?,
    val points: Int?,
    val rank: Int?
)
