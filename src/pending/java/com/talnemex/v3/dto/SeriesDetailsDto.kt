/*
 * Gathers the full details of a series as Gson parses them, including its seasons, cast, ratings,
 * trailer and catalog links. Most descriptive fields are nullable, while id, name, the
 * description, slug, seasons, studios and the season-header flag are declared non-null.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * The description key holds HTML kept unrendered in descriptionHtml, has_season is read into
 * showSeasonHeaders, and content_storage_time arrives as a nullable Int.
 */
class SeriesDetailsDto(
    val id: String,
    val name: String,
    @SerializedName("description")
    val descriptionHtml: String,
    @SerializedName("cast_members")
    val castMembers: List<CastMemberDto>?,
    @SerializedName("certification_ratings")
    val certificationRatings: List<CertificationRatingDto>?,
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
    @SerializedName("release_date")
    val releaseDate: String?,
    val language: ItemWithNameDto?,
    val slug: String,
    val trailer: TrailerDto?,
    val seasons: List<SeasonDto>,
    @SerializedName("has_season")
    val showSeasonHeaders: Boolean,
    val markers: List<String>?,
    @SerializedName("external_catalog")
    val catalog: ItemWithImagesDto?,
    val studios: List<ItemWithImagesDto>,
    @SerializedName("content_storage_time")
    val storageTime: Int?
)
