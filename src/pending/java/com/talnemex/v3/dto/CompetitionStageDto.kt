/*
 * Holds a competition stage; the JSON "object" key fills type.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class CompetitionStageDto(
    val id: String,
    @SerializedName("object") val type: String,
    val title: String?,
    val groups: List<CompetitionGroupDto>?,
    val standings: List<CompetitionStandingDto>?
)
