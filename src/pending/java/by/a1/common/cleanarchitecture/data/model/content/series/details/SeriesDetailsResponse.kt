/*
 * Holds the details of one series as a single immutable data class, with each property paired with
 * a snake_case key through the SerializedName annotation. Nearly every property is nullable and has a
 * default, so a caller must handle both null and the default value. Text fields mostly default to
 * an empty string, while lists and numbers default to null.
 */
package by.a1.common.cleanarchitecture.data.model.content.series.details

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCastMemberResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithImagesResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import by.a1.common.cleanarchitecture.data.model.content.series.season.SeasonResponse
import by.a1.common.cleanarchitecture.data.model.content.trailer.TrailerResponse
import by.a1.common.cleanarchitecture.data.model.externalcatalog.ExternalCatalogItemResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.rating.RatingResponse
import com.google.gson.annotations.SerializedName

/**
 * Only trailer and seasons lack defaults, so every constructor call must pass them, even if only
 * as null. descriptionHtml is the one non-nullable field, so it is never null. Several property
 * names differ from their keys: has_season becomes showSeasonHeaders, external_catalog becomes
 * catalog, content_storage_time becomes storageTime, and external_deeplink becomes deeplink.
 * Renaming a property does not change its key.
 */
data class SeriesDetailsResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("slug") val slug: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("description") val descriptionHtml: String = "",
    @SerializedName("cast_members") val castMembers: List<ContentCastMemberResponse>? = null,
    @SerializedName("certification_ratings") val certificationRatings: List<ContentCertificationRatingResponse>? = null,
    @SerializedName("countries") val countries: List<ContentItemWithNameResponse>? = null,
    @SerializedName("genres") val genres: List<ContentItemWithNameResponse>? = null,
    @SerializedName("images") val images: List<ImageResponse>? = null,
    @SerializedName("original_name") val originalName: String? = "",
    @SerializedName("production_year") val productionYear: Int? = null,
    @SerializedName("right_holder") val rightHolder: String? = "",
    @SerializedName("user_rating") val userRating: Float? = null,
    @SerializedName("ratings") val ratings: List<RatingResponse>? = null,
    @SerializedName("release_date") val releaseDate: String? = "",
    @SerializedName("language") val language: ContentItemWithNameResponse? = null,
    @SerializedName("languages") val languages: List<ContentItemWithNameResponse>? = null,
    @SerializedName("trailer") val trailer: TrailerResponse?,
    @SerializedName("seasons") val seasons: List<SeasonResponse>?,
    @SerializedName("has_season") val showSeasonHeaders: Boolean? = null,
    @SerializedName("markers") val markers: List<String>? = null,
    @SerializedName("external_catalog") val catalog: ExternalCatalogItemResponse? = null,
    @SerializedName("studios") val studios: List<ContentItemWithImagesResponse>? = null,
    @SerializedName("content_storage_time") val storageTime: Int? = null,
    @SerializedName("external_deeplink") val deeplink: String? = "",
    @SerializedName("distribution") val distribution: String? = "",
    @SerializedName("search_keywords") val searchKeywords: List<String>? = null,
    @SerializedName("search_tags_names") val searchTagsNames: List<String>? = null,
)
