/*
 * Holds one match as read from JSON, with each property bound by @JsonField to its key; the keys
 * stage_unit and program_event fill the properties group and event.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

import by.a1.common.cleanarchitecture.data.model.content.events.ShortEventResponse
import by.a1.common.cleanarchitecture.data.model.content.sport.competition.CompetitionStageUnitResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.JsonField

/**
 * Strings default to empty and nested objects and lists to null, yet every type is nullable, so
 * callers must handle both null and empty values.
 */
data class MatchResponse(
    @JsonField("id") val id: String? = "",
    @JsonField("slug") val slug: String? = "",
    @JsonField("starts_at") val startsAt: String? = "",
    @JsonField("stadium") val stadium: StadiumResponse? = null,
    @JsonField("competitors") val competitors: List<CompetitorResponse>? = null,
    @JsonField("results") val results: List<MatchResultResponse>? = null,
    @JsonField("stage_unit") val group: CompetitionStageUnitResponse? = null,
    @JsonField("program_event") val event: ShortEventResponse? = null,
    @JsonField("title") val title: String? = "",
    @JsonField("images") val images: List<ImageResponse>? = null
)
