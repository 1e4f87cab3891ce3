/*
 * Describes the full detail of one match: its competitors, results, highlights, stadium, stage
 * unit, linked program event and images. The start time is kept as an unparsed string.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

import by.a1.common.cleanarchitecture.data.model.content.events.ProgramEventResponse
import by.a1.common.cleanarchitecture.data.model.content.sport.competition.CompetitionStageUnitResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * The Kotlin names differ from the JSON keys for description, stage_unit and program_event, and
 * the description property is named as HTML. When no value is given, text fields default to empty
 * strings and lists and nested objects to null.
 */
data class MatchDetailsResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("slug") val slug: String = "",
    @SerializedName("description") val descriptionHtml: String = "",
    @SerializedName("highlights") val highlights: List<MatchHighlightResponse>? = null,
    @SerializedName("starts_at") val startsAt: String = "",
    @SerializedName("stadium") val stadium: StadiumResponse? = null,
    @SerializedName("competitors") val competitors: List<CompetitorResponse>? = null,
    @SerializedName("results") val results: List<MatchResultResponse>? = null,
    @SerializedName("stage_unit") val stage: CompetitionStageUnitResponse? = null,
    @SerializedName("program_event") val event: ProgramEventResponse? = null,
    @SerializedName("title") val title: String = "",
    @SerializedName("images") val images: List<ImageResponse>? = null
)
