/*
 * Holds one match as read from JSON, with each property bound by @JsonField to its key; the keys
 * stage_unit and program_event fill the properties group and event.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

import by.a1.common.cleanarchitecture.data.model.content.events.ShortEventResponse
import by.a1.common.cleanarchitecture.data.model.content.sport.competition.CompetitionStageUnitResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * Strings default to empty and nested objects and lists to null, yet every type is nullable, so
 * callers must handle both null and empty values.
 */
data class MatchResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("slug") val slug: String? = "",
    @SerializedName("starts_at") val startsAt: String? = "",
    @SerializedName("stadium") val stadium: StadiumResponse? = null,
    @SerializedName("competitors") val competitors: List<CompetitorResponse>? = null,
    @SerializedName("results") val results: List<MatchResultResponse>? = null,
    @SerializedName("stage_unit") val group: CompetitionStageUnitResponse? = null,
    @SerializedName("program_event") val event: ShortEventResponse? = null,
    @SerializedName("title") val title: String? = "",
    @SerializedName("images") val images: List<ImageResponse>? = null
)
