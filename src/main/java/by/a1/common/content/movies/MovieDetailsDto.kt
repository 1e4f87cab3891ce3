/*
 * Holds one movie's details as returned by MoviesApiInterface.movieDetails. Gson fills each
 * property from the JSON key named in its @SerializedName, so Kotlin names can differ from the
 * keys: video_file becomes streamInfo, external_catalog becomes catalog, duration becomes
 * durationSec and content_storage_time becomes storageTime. MovieDetailsItem.fromDto is the
 * consumer shown here; it reads id, distribution and certificationRatings directly and hands the
 * DTO to BaseVodInfo and PlayableContentInfo for the rest.
 */
package by.a1.common.content.movies

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.ExternalCatalogDto
import by.a1.common.content.base.dtos.CastMemberDto
import by.a1.common.content.base.dtos.CertificationRatingDto
import by.a1.common.content.base.dtos.ItemWithImagesDto
import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.content.base.dtos.RatingDto
import by.a1.common.content.stream.dtos.StreamInfoDto
import by.a1.common.content.stream.trailer.TrailerDto
import com.google.gson.annotations.SerializedName

/**
 * Only id, slug, name, description and studios are declared non-null, so every other key may be
 * absent from the response. Nested objects such as cast_members.person, trailer.video_file and
 * external_catalog.images arrive filled only because the expand list in movieDetails requests
 * them.
 */
class MovieDetailsDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("slug")
    val slug: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val descriptionHtml: String,
    @SerializedName("distribution")
    val distribution: String?,
    @SerializedName("cast_members")
    val castMembers: List<CastMemberDto>?,
    @SerializedName("certification_ratings")
    val certificationRatings: List<CertificationRatingDto>?,
    @SerializedName("duration")
    val durationSec: Long?,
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
    @SerializedName("languages")
    val languages: List<ItemWithNameDto>?,
    @SerializedName("language")
    val language: ItemWithNameDto?,
    @SerializedName("release_date")
    val releaseDate: String?,
    @SerializedName("trailer")
    val trailer: TrailerDto?,
    @SerializedName("video_file")
    val streamInfo: StreamInfoDto?,
    @SerializedName("markers")
    val markers: List<String>?,
    @SerializedName("external_catalog")
    val catalog: ExternalCatalogDto?,
    @SerializedName("studios")
    val studios: List<ItemWithImagesDto>,
    @SerializedName("downloadable")
    val downloadable: Boolean?,
    @SerializedName("content_storage_time")
    val storageTime: Int?,
    @SerializedName("external_deeplink")
    val deeplink: String?,
    @SerializedName("search_keywords")
    val searchKeywords: List<String>?,
    @SerializedName("search_tags_names")
    val searchTagsNames: List<String>?
)
