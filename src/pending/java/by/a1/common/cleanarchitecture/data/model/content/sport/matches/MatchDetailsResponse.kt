/*
 * Describes the full detail of one match: its competitors, results, highlights, stadium, stage
 * unit, linked program event and images. The start time is kept as an unparsed string.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

import by.a1.common.cleanarchitecture.data.model.content.events.ProgramEventResponse
import by.a1.common.cleanarchitecture.data.model.content.sport.competition.CompetitionStageUnitResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.JsonName

/**
 * The Kotlin names differ from the JSON keys for description, stage_unit and program_event, and
 * the description property is named as HTML. When no value is given, text fields default to empty
 * strings and lists and nested objects to null.
 */
data class MatchDetailsResponse(
    @JsonName("id") val id: String = "",
    @JsonName("slug") val slug: String = "",
    @JsonName("description") val descriptionHtml: String = "",
    @JsonName("highlights") val highlights: List<MatchHighlightResponse>? = null,
    @JsonName("starts_at") val startsAt: String = "",
    @JsonName("stadium") val stadium: StadiumResponse? = null,
    @JsonName("competitors") val competitors: List<CompetitorResponse>? = null,
    @JsonName("results") val results: List<MatchResultResponse>? = null,
    @JsonName("stage_unit") val stage: CompetitionStageUnitResponse? = null,
    @JsonName("program_event") val event: ProgramEventResponse? = null,
    @JsonName("title") val title: String = "",
    @JsonName("images") val images: List<ImageResponse>? = null
)
