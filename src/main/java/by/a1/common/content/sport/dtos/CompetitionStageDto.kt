/*
 * Gson model of a competition stage, whose title, groups and standings may each be null.
 */
package by.a1.common.content.sport.dtos

import com.google.gson.annotations.SerializedName

class CompetitionStageDto(
    val id: String,
    @SerializedName("object") val type: String,
    val title: String?,
    val groups: List<CompetitionGroupDto>?,
    val standings: List<CompetitionStandingDto>?
)
