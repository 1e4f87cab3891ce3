/*
 * Describes one scheduled broadcast of a program on a channel, with optional season, episode and
 * competition references.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Snake_case JSON keys such as "start_at" map to camelCase fields; start and end times stay raw
 * strings, and season and episode numbers are strings rather than integers.
 */
data class ProgramEventDto(
    val id: String,
    val name: String,
    val subtitle: String?,
    val images: List<ImageDto>?,
    val description: String?,
    @SerializedName("certification_ratings") val certificationRatings: List<CertificationRatingDto>?,
    @SerializedName("channel_id") val channelId: String,
    @SerializedName("program_id") val programId: String,
    @SerializedName("start_at") val startAt: String,
    @SerializedName("end_at") val endAt: String,
    @SerializedName("competition_id") val competitionId: String?,
    @SerializedName("season_number") val seasonNumber: String?,
    @SerializedName("episode_number") val episodeNumber: String?
)
