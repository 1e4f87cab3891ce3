/*
 * Describes one scheduled program event, with ids tying it to a channel, program and competition,
 * plus text, images, ratings, genres and a time span.
 */
package by.a1.common.cleanarchitecture.data.model.content.events

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.hn7

/**
 * Strings default to empty and lists to null, so callers must handle both; season and episode
 * numbers and times remain strings, not numbers or dates.
 */
data class ProgramEventResponse(
    @hn7("id") val id: String? = "",
    @hn7("name") val name: String? = "",
    @hn7("subtitle") val subtitle: String? = "",
    @hn7("images") val images: List<ImageResponse>? = null,
    @hn7("description") val description: String? = "",
    @hn7("certification_ratings") val certificationRatings: List<ContentCertificationRatingResponse>? = null,
    @hn7("channel_id") val channelId: String? = "",
    @hn7("program_id") val programId: String? = "",
    @hn7("start_at") val startAt: String? = "",
    @hn7("end_at") val endAt: String? = "",
    @hn7("competition_id") val competitionId: String? = "",
    @hn7("season_number") val seasonNumber: String? = "",
    @hn7("episode_number") val episodeNumber: String? = "",
    @hn7("genres") val genres: List<ContentItemWithNameResponse>? = null
)
