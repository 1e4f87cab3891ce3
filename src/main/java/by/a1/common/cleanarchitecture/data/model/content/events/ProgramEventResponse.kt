/*
 * Describes one scheduled program event, with ids tying it to a channel, program and competition,
 * plus text, images, ratings, genres and a time span.
 */
package by.a1.common.cleanarchitecture.data.model.content.events

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * Strings default to empty and lists to null, so callers must handle both; season and episode
 * numbers and times remain strings, not numbers or dates.
 */
data class ProgramEventResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("subtitle") val subtitle: String? = "",
    @SerializedName("images") val images: List<ImageResponse>? = null,
    @SerializedName("description") val description: String? = "",
    @SerializedName("certification_ratings") val certificationRatings: List<ContentCertificationRatingResponse>? = null,
    @SerializedName("channel_id") val channelId: String? = "",
    @SerializedName("program_id") val programId: String? = "",
    @SerializedName("start_at") val startAt: String? = "",
    @SerializedName("end_at") val endAt: String? = "",
    @SerializedName("competition_id") val competitionId: String? = "",
    @SerializedName("season_number") val seasonNumber: String? = "",
    @SerializedName("episode_number") val episodeNumber: String? = "",
    @SerializedName("genres") val genres: List<ContentItemWithNameResponse>? = null
)
