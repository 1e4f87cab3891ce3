/*
 * Detailed match as read by Gson; unlike MatchDto it adds an HTML description and highlights, and
 * carries a full ProgramEventDto instead of a ShortEventDto.
 */
package by.a1.common.content.sport.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.events.dto.ProgramEventDto
import com.google.gson.annotations.SerializedName
import by.a1.common.cleanarchitecture.data.model.content.sport.matches.MatchResultResponse

/**
 * The stage_unit key is non-null and named stage here, while MatchDto maps the same key to group.
 */
class MatchDetailsDto(
    val id: String,
    val slug: String?,
    @SerializedName("description") val descriptionHtml: String?,
    val highlights: List<MatchHighlightDto>?,
    @SerializedName("starts_at") val startsAt: String,
    val stadium: StadiumDto?,
    val competitors: List<CompetitorDto>?,
    val results: List<MatchResultResponse>?,
    @SerializedName("stage_unit") val stage: CompetitionStageUnitDto,
    @SerializedName("program_event") val event: ProgramEventDto?,
    val title: String?,
    val images: List<ImageResponse>?,
)
