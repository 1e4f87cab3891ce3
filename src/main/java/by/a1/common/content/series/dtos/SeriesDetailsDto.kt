/*
 * Holds the series-details payload that Gson builds from JSON, matching each property to the key
 * named in its SerializedName annotation rather than to the Kotlin name. Several properties are
 * renamed from their keys, such as description to descriptionHtml, has_season to showSeasonHeaders
 * and content_storage_time to storageTime. Nested objects are typed with the shared content DTOs,
 * such as SeasonDto for seasons, TrailerDto for the trailer and ItemWithNameDto for genres,
 * countries and languages.
 */
package by.a1.common.content.series.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.ExternalCatalogDto
import by.a1.common.content.base.dtos.CastMemberDto
import by.a1.common.content.base.dtos.CertificationRatingDto
import by.a1.common.content.base.dtos.ItemWithImagesDto
import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.content.base.dtos.RatingDto
import by.a1.common.content.series.items.SeasonDto
import by.a1.common.content.stream.trailer.TrailerDto

import com.google.gson.annotations.SerializedName

/**
 * Only id, slug, name, descriptionHtml, seasons, showSeasonHeaders and studios are declared
 * non-null, and every other property is nullable. Gson fills these properties by reflection and
 * does not check Kotlin nullability, so a response that omits a non-null key can still yield null
 * in that property.
 */
data class SeriesDetailsDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("slug")
    val slug: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val descriptionHtml: String,
    @SerializedName("cast_members")
    val castMembers: List<CastMemberDto>?,
    @SerializedName("certification_ratings")
    val certificationRatings: List<CertificationRatingDto>?,
    @SerializedName("countries")
    val countries: List<ItemWithNameDto>?,
    @SerializedName("genres")
    val genres: List<ItemWithNameDto>?,
    @SerializedName("images")
    val images: List<ImageResponse>?,
    @SerializedName("original_name")
    val originalName: String?,
    @SerializedName("production_year")
    val productionYear: Int?,
    @SerializedName("right_holder")
    val rightHolder: String?,
    @SerializedName("user_rating")
    val userRating: Float?,
    @SerializedName("ratings")
    val ratings: List<RatingDto>?,
    @SerializedName("release_date")
    val releaseDate: String?,
    @SerializedName("language")
    val language: ItemWithNameDto?,
    @SerializedName("languages")
    val languages: List<ItemWithNameDto>?,
    @SerializedName("trailer")
    val trailer: TrailerDto?,
    @SerializedName("seasons")
    val seasons: List<SeasonDto>,
    @SerializedName("has_season")
    val showSeasonHeaders: Boolean,
    @SerializedName("markers")
    val markers: List<String>?,
    @SerializedName("external_catalog")
    val catalog: ExternalCatalogDto?,
    @SerializedName("studios")
    val studios: List<ItemWithImagesDto>,
    @SerializedName("content_storage_time")
    val storageTime: Int?,
    @SerializedName("external_deeplink")
    val deeplink: String?,
    @SerializedName("distribution")
    val distribution: String?,
    @SerializedName("search_keywords")
    val searchKeywords: List<String>?,
    @SerializedName("search_tags_names")
    val searchTagsNames: List<String>?,
)
