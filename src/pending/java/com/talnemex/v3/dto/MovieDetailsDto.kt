/*
 * Holds the full details of one movie decoded from JSON, with keys such as duration, original_name
 * and video_file renamed through SerializedName. Most nested data is optional and arrives as lists
 * of shared DTOs for names, images, ratings and cast.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class MovieDetailsDto(
    val id: String,
    val name: String,
    @SerializedName("description")
    val descriptionHtml: String,
    val distribution: String?,
    @SerializedName("cast_members")
    val castMembers: List<CastMemberDto>?,
    @SerializedName("certification_ratings")
    val certificationRatings: List<CertificationRatingDto>?,
    @SerializedName("duration")
    val durationSec: Long?,
    val countries: List<ItemWithNameDto>?,
    val genres: List<ItemWithNameDto>?,
    val images: List<ImageDto>?,
    @SerializedName("original_name")
    val originalName: String?,
    @SerializedName("production_year")
    val productionYear: Int?,
    @SerializedName("user_rating")
    val userRating: Float?,
    val ratings: List<RatingDto>?,
    val languages: List<ItemWithNameDto>?,
    val language: ItemWithNameDto?,
    @SerializedName("release_date")
    val releaseDate: String?,
    val slug: String,
    val trailer: TrailerDto?,
    @SerializedName("video_file")
    val streamInfo: StreamInfoDto?,
    val markers: List<String>?,
    @SerializedName("external_catalog")
    val catalog: ItemWithImagesDto?,
    val studios: List<ItemWithImagesDto>,
    val downloadable: Boolean?,
    @SerializedName("content_storage_time")
    val storageTime: Int?
)
