/*
 * Holds full details of one match: HTML description, highlights, start time, stadium, competitors,
 * results, stage unit, program event, title and images.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class MatchDetailsDto(
        @SerializedName("description")
        val descriptionHtml: String?,
        val highlights: List<MatchHighlightDto>?,
        val id: String,
        @SerializedName("starts_at")
        val startsAt: String,
        val stadium: StadiumDto?,
        val competitors: List<CompetitorDto>?,
        val results: List<MatchResultDto>?,
        @SerializedName("stage_unit")
        val stage: CompetitionStageUnitDto,
        @SerializedName("program_event")
        val event: ProgramEventDto?,
        val title: String?,
        val images: List<ImageDto>?
)
