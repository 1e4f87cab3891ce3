/*
 * Gson model of one scheduled program event, tied to its channel and program only by their id
 * strings.
 */
package by.a1.common.content.events.dto

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.base.dtos.CertificationRatingDto
import by.a1.common.content.base.dtos.ItemWithNameDto
import com.google.gson.annotations.SerializedName

/**
 * Start and end times stay the raw start_at and end_at strings, and season and episode numbers are
 * held as strings, so any parsing, comparison or ordering falls to the caller. Every list and
 * every nullable text field may be absent and must be checked before use.
 */
data class ProgramEventDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("subtitle")
    val subtitle: String?,
    @SerializedName("images")
    val images: List<ImageResponse>?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("certification_ratings")
    val certificationRatings: List<CertificationRatingDto>?,
    @SerializedName("channel_id")
    val channelId: String,
    @SerializedName("program_id")
    val programId: String,
    @SerializedName("start_at")
    val startAt: String,
    @SerializedName("end_at")
    val endAt: String,
    @SerializedName("competition_id")
    val competitionId: String?,
    @SerializedName("season_number")
    val seasonNumber: String?,
    @SerializedName("episode_number")
    val episodeNumber: String?,
    @SerializedName("genres")
    val genres: List<ItemWithNameDto>?,
)
