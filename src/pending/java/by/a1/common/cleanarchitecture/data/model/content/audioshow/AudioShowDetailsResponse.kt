/*
 * Holds the details of one audio show as a plain data record with text fields, a production year,
 * parts, images, ratings, cast and named catalogue items. Each property carries an hn7 annotation
 * holding a snake_case key. Nested values reuse the shared content, image and rating response
 * types.
 */
package by.a1.common.cleanarchitecture.data.model.content.audioshow

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCastMemberResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.rating.RatingResponse
import unnamed.hn7

/**
 * String properties default to an empty string but still accept null. Numeric, list and nested
 * properties default to null. Code reading this record must therefore handle both null and empty
 * text. Being a data class, its equality, hashing and copy work field by field across all twenty
 * properties.
 */
data class AudioShowDetailsResponse(
    @hn7("id")
    val id: String? = "",
    @hn7("slug")
    val slug: String? = "",
    @hn7("name")
    val name: String? = "",
    @hn7("original_name")
    val originalName: String? = "",
    @hn7("description")
    val description: String? = "",
    @hn7("alt_description")
    val altDescription: String? = "",
    @hn7("production_year")
    val productionYear: Int? = null,
    @hn7("parts")
    val parts: List<AudioShowDetailsPartResponse>? = null,
    @hn7("images")
    val images: List<ImageResponse>? = null,
    @hn7("user_rating")
    val userRating: Float? = null,
    @hn7("ratings")
    val ratings: List<RatingResponse>? = null,
    @hn7("certification_ratings")
    val certificationRatings: List<ContentCertificationRatingResponse>? = null,
    @hn7("cast_members")
    val castMembers: List<ContentCastMemberResponse>? = null,
    @hn7("countries")
    val countries: List<ContentItemWithNameResponse>? = null,
    @hn7("genres")
    val genres: List<ContentItemWithNameResponse>? = null,
    @hn7("language")
    val language: ContentItemWithNameResponse? = null,
    @hn7("right_holder")
    val rightHolder: ContentItemWithNameResponse? = null,
    @hn7("external_catalog")
    val externalCatalog: ContentItemWithNameResponse? = null,
    @hn7("studios")
    val studios: List<ContentItemWithNameResponse>? = null,
    @hn7("distribution")
    val distribution: String? = "",
)
