/*
 * Gson-mapped details of an audioshow, with snake_case JSON keys renamed by SerializedName. Its
 * parts list is required and each part carries a stream description, while most other descriptive
 * lists are nullable.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class AudioshowDetailsDto(
    val name: String,
    val description: String?,
    @SerializedName("alt_description")
    val altDescription: String?,
    val id: String,
    @SerializedName("production_year")
    val year: Int?,
    val slug: String?,
    val parts: List<PartDto>,
    val images: List<ImageDto>?,
    @SerializedName("user_rating")
    val userRating: Float?,
    val ratings: List<RatingDto>?,
    @SerializedName("certification_ratings")
    val certificationRatings: List<CertificationRatingDto>?,
    @SerializedName("cast_members")
    val castMembers: List<CastMemberDto>?,
    val countries: List<ItemWithNameDto>?,
    val genres: List<ItemWithNameDto>?
) {
    /**
     * The JSON duration maps to a Long named durationSec, and video_file maps to streamInfo. The
     * distribution, downloadable and content_storage_time fields may be absent.
     */
    class PartDto(
        val id: String,
        val markers: List<String>?,
        val name: String,
        val number: Int,
        @SerializedName("duration")
        val durationSec: Long,
        @SerializedName("video_file")
        val streamInfo: StreamInfoDto,
        val distribution: String?,
        val downloadable: Boolean?,
        @SerializedName("content_storage_time")
        val storageTime: Int?
    )
}
