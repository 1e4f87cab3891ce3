/*
 * Holds summary data for one match and is open for subclassing. Unlike MatchDetailsDto, it has no
 * description or highlights, and its event uses ShortEventDto.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

open class MatchDto(
        val id: String,
        @SerializedName("starts_at")
        val startsAt: String,
        val stadium: StadiumDto?,
        val competitors: List<CompetitorDto>?,
        val results: List<MatchResultDto>?,
        @SerializedName("stage_unit")
        val group: CompetitionStageUnitDto,
        @SerializedName("program_event")
        val event: ShortEventDto?,
        val title: String?,
        val images: List<ImageDto>?
)
