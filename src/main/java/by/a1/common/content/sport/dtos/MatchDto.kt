/*
 * A match summary as read by Gson: the start time stays a raw string, with optional stadium,
 * competitors, results, images and a short event.
 */
package by.a1.common.content.sport.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.events.dto.ShortEventDto
import com.google.gson.annotations.SerializedName
import by.a1.common.cleanarchitecture.data.model.content.sport.matches.MatchResultResponse

/**
 * Declared open, so it can be subclassed; the stage_unit key lands in group.
 */
open class MatchDto(
    val id: String,
    val slug: String?,
    @SerializedName("starts_at") val startsAt: String,
    val stadium: StadiumDto?,
    val competitors: List<CompetitorDto>?,
    val results: List<MatchResultResponse>?,
    @SerializedName("stage_unit") val group: CompetitionStageUnitDto,
    @SerializedName("program_event") val event: ShortEventDto?,
    val title: String?,
    val images: List<ImageResponse>?,
)
