/*
 * Holds the details of one movie as a flat, immutable data class. It gathers text fields, nested
 * response types for cast, certification ratings, images, trailer, stream and external catalog
 * data, and lists of names, markers and keywords. It has no methods of its own: callers read its
 * properties, and the Kotlin data class supplies equality, copy and component functions.
 */
package by.a1.common.cleanarchitecture.data.model.content.movies

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCastMemberResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import by.a1.common.cleanarchitecture.data.model.content.trailer.TrailerResponse
import by.a1.common.cleanarchitecture.data.model.externalcatalog.ExternalCatalogItemResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.rating.RatingResponse
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class can be built with no arguments. Text fields default
 * to an empty string and are never null. Lists, numbers, flags and nested objects default to null,
 * so a missing list reads as null rather than empty. Several property names differ from their SerializedName
 * keys, such as description to descriptionHtml, duration to durationSec and video_file to
 * streamInfo.
 */
data class MovieDetailsResponse(
	@SerializedName("id") val id: String = "",
	@SerializedName("slug") val slug: String = "",
	@SerializedName("name") val name: String = "",
	@SerializedName("description") val descriptionHtml: String = "",
	@SerializedName("distribution") val distribution: String = "",
	@SerializedName("cast_members") val castMembers: List<ContentCastMemberResponse>? = null,
	@SerializedName("certification_ratings") val certificationRatings: List<ContentCertificationRatingResponse>? = null,
	@SerializedName("duration") val durationSec: Long? = null,
	@SerializedName("countries") val countries: List<ContentItemWithNameResponse>? = null,
	@SerializedName("genres") val genres: List<ContentItemWithNameResponse>? = null,
	@SerializedName("images") val images: List<ImageResponse>? = null,
	@SerializedName("original_name") val originalName: String = "",
	@SerializedName("production_year") val productionYear: Int? = null,
	@SerializedName("right_holder") val rightHolder: String = "",
	@SerializedName("user_rating") val userRating: Float? = null,
	@SerializedName("ratings") val ratings: List<RatingResponse>? = null,
	@SerializedName("languages") val languages: List<ContentItemWithNameResponse>? = null,
	@SerializedName("language") val language: ContentItemWithNameResponse? = null,
	@SerializedName("release_date") val releaseDate: String = "",
	@SerializedName("trailer") val trailer: TrailerResponse? = null,
	@SerializedName("video_file") val streamInfo: StreamInfoResponse? = null,
	@SerializedName("markers") val markers: List<String>? = null,
	@SerializedName("external_catalog") val catalog: ExternalCatalogItemResponse? = null,
	@SerializedName("studios") val studios: List<ContentItemWithNameResponse>? = null,
	@SerializedName("downloadable") val downloadable: Boolean? = null,
	@SerializedName("content_storage_time") val storageTime: Int? = null,
	@SerializedName("external_deeplink") val deeplink: String = "",
	@SerializedName("search_keywords") val searchKeywords: List<String>? = null,
	@SerializedName("search_tags_names") val searchTagsNames: List<String>? = null,
)
