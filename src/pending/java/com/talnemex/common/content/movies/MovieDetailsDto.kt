/*
 * Describes the JSON shape of one movie's details as read by Gson. @SerializedName maps snake_case
 * keys onto Kotlin property names, and unannotated properties match keys of the same name. Most
 * fields are nullable, so a missing key simply leaves them null. Nested objects such as cast,
 * images, trailer and stream info use their own DTOs.
 */
package com.talnemex.common.content.movies

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.ExternalCatalogDto
import com.talnemex.common.content.base.dtos.CastMemberDto
import com.talnemex.common.content.base.dtos.CertificationRatingDto
import com.talnemex.common.content.base.dtos.ItemWithImagesDto
import com.talnemex.common.content.base.dtos.ItemWithNameDto
import com.talnemex.common.content.base.dtos.RatingDto
import com.talnemex.common.content.images.ImageDto
import com.talnemex.common.content.stream.dtos.StreamInfoDto
import com.talnemex.common.content.stream.trailer.TrailerDto

/**
 * Gson fills fields by reflection rather than through this constructor, so a missing key can leave
 * even non-null types here, such as id, name or studios, holding null. Code reading them cannot
 * rely on Kotlin's null checks alone. releaseDate arrives as a raw string and is not parsed here.
 */
class MovieDetailsDto(
    val id: String,
    val slug: String,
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
    @SerializedName("right_holder")
    val rightHolder: String?,
    @SerializedName("user_rating")
    val userRating: Float?,
    val ratings: List<RatingDto>?,
    val languages: List<ItemWithNameDto>?,
    val language: ItemWithNameDto?,
    @SerializedName("release_date")
    val releaseDate: String?,
    val trailer: TrailerDto?,
    @SerializedName("video_file")
    val streamInfo: StreamInfoDto?,
    val markers: List<String>?,
    @SerializedName("external_catalog")
    val catalog: ExternalCatalogDto?,
    val studios: List<ItemWithImagesDto>,
    val downloadable: Boolean?,
    @SerializedName("content_storage_time")
    val storageTime: Int?,
    @SerializedName("external_deeplink")
    val deeplink: String?
)
