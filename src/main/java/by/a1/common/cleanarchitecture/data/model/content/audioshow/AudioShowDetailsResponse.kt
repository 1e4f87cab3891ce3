/*
 * Holds the details of one audio show as a plain data record with text fields, a production year,
 * parts, images, ratings, cast and named catalogue items. Each property carries an SerializedName annotation
 * holding a snake_case key. Nested values reuse the shared content, image and rating response
 * types.
 */
package by.a1.common.cleanarchitecture.data.model.content.audioshow

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCastMemberResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.rating.RatingResponse
import com.google.gson.annotations.SerializedName

/**
 * String properties default to an empty string but still accept null. Numeric, list and nested
 * properties default to null. Code reading this record must therefore handle both null and empty
 * text. Being a data class, its equality, hashing and copy work field by field across all twenty
 * properties.
 */
data class AudioShowDetailsResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("slug")
    val slug: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("original_name")
    val originalName: String? = "",
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("alt_description")
    val altDescription: String? = "",
    @SerializedName("production_year")
    val productionYear: Int? = null,
    @SerializedName("parts")
    val parts: List<AudioShowDetailsPartResponse>? = null,
    @SerializedName("images")
    val images: List<ImageResponse>? = null,
    @SerializedName("user_rating")
    val userRating: Float? = null,
    @SerializedName("ratings")
    val ratings: List<RatingResponse>? = null,
    @SerializedName("certification_ratings")
    val certificationRatings: List<ContentCertificationRatingResponse>? = null,
    @SerializedName("cast_members")
    val castMembers: List<ContentCastMemberResponse>? = null,
    @SerializedName("countries")
    val countries: List<ContentItemWithNameResponse>? = null,
    @SerializedName("genres")
    val genres: List<ContentItemWithNameResponse>? = null,
    @SerializedName("language")
    val language: ContentItemWithNameResponse? = null,
    @SerializedName("right_holder")
    val rightHolder: ContentItemWithNameResponse? = null,
    @SerializedName("external_catalog")
    val externalCatalog: ContentItemWithNameResponse? = null,
    @SerializedName("studios")
    val studios: List<ContentItemWithNameResponse>? = null,
    @SerializedName("distribution")
    val distribution: String? = "",
)
