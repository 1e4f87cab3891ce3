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
import unnamed.hn7

/**
 * Every parameter has a default, so the class can be built with no arguments. Text fields default
 * to an empty string and are never null. Lists, numbers, flags and nested objects default to null,
 * so a missing list reads as null rather than empty. Several property names differ from their hn7
 * keys, such as description to descriptionHtml, duration to durationSec and video_file to
 * streamInfo.
 */
data class MovieDetailsResponse(
	@hn7("id") val id: String = "",
	@hn7("slug") val slug: String = "",
	@hn7("name") val name: String = "",
	@hn7("description") val descriptionHtml: String = "",
	@hn7("distribution") val distribution: String = "",
	@hn7("cast_members") val castMembers: List<ContentCastMemberResponse>? = null,
	@hn7("certification_ratings") val certificationRatings: List<ContentCertificationRatingResponse>? = null,
	@hn7("duration") val durationSec: Long? = null,
	@hn7("countries") val countries: List<ContentItemWithNameResponse>? = null,
	@hn7("genres") val genres: List<ContentItemWithNameResponse>? = null,
	@hn7("images") val images: List<ImageResponse>? = null,
	@hn7("original_name") val originalName: String = "",
	@hn7("production_year") val productionYear: Int? = null,
	@hn7("right_holder") val rightHolder: String = "",
	@hn7("user_rating") val userRating: Float? = null,
	@hn7("ratings") val ratings: List<RatingResponse>? = null,
	@hn7("languages") val languages: List<ContentItemWithNameResponse>? = null,
	@hn7("language") val language: ContentItemWithNameResponse? = null,
	@hn7("release_date") val releaseDate: String = "",
	@hn7("trailer") val trailer: TrailerResponse? = null,
	@hn7("video_file") val streamInfo: StreamInfoResponse? = null,
	@hn7("markers") val markers: List<String>? = null,
	@hn7("external_catalog") val catalog: ExternalCatalogItemResponse? = null,
	@hn7("studios") val studios: List<ContentItemWithNameResponse>? = null,
	@hn7("downloadable") val downloadable: Boolean? = null,
	@hn7("content_storage_time") val storageTime: Int? = null,
	@hn7("external_deeplink") val deeplink: String = "",
	@hn7("search_keywords") val searchKeywords: List<String>? = null,
	@hn7("search_tags_names") val searchTagsNames: List<String>? = null,
)
