/*
 * Holds the details of one series as a single immutable data class, with each property paired with
 * a snake_case key through the hn7 annotation. Nearly every property is nullable and has a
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
import unnamed.hn7

/**
 * Only trailer and seasons lack defaults, so every constructor call must pass them, even if only
 * as null. descriptionHtml is the one non-nullable field, so it is never null. Several property
 * names differ from their keys: has_season becomes showSeasonHeaders, external_catalog becomes
 * catalog, content_storage_time becomes storageTime, and external_deeplink becomes deeplink.
 * Renaming a property does not change its key.
 */
data class SeriesDetailsResponse(
    @hn7("id") val id: String? = "",
    @hn7("slug") val slug: String? = "",
    @hn7("name") val name: String? = "",
    @hn7("description") val descriptionHtml: String = "",
    @hn7("cast_members") val castMembers: List<ContentCastMemberResponse>? = null,
    @hn7("certification_ratings") val certificationRatings: List<ContentCertificationRatingResponse>? = null,
    @hn7("countries") val countries: List<ContentItemWithNameResponse>? = null,
    @hn7("genres") val genres: List<ContentItemWithNameResponse>? = null,
    @hn7("images") val images: List<ImageResponse>? = null,
    @hn7("original_name") val originalName: String? = "",
    @hn7("production_year") val productionYear: Int? = null,
    @hn7("right_holder") val rightHolder: String? = "",
    @hn7("user_rating") val userRating: Float? = null,
    @hn7("ratings") val ratings: List<RatingResponse>? = null,
    @hn7("release_date") val releaseDate: String? = "",
    @hn7("language") val language: ContentItemWithNameResponse? = null,
    @hn7("languages") val languages: List<ContentItemWithNameResponse>? = null,
    @hn7("trailer") val trailer: TrailerResponse?,
    @hn7("seasons") val seasons: List<SeasonResponse>?,
    @hn7("has_season") val showSeasonHeaders: Boolean? = null,
    @hn7("markers") val markers: List<String>? = null,
    @hn7("external_catalog") val catalog: ExternalCatalogItemResponse? = null,
    @hn7("studios") val studios: List<ContentItemWithImagesResponse>? = null,
    @hn7("content_storage_time") val storageTime: Int? = null,
    @hn7("external_deeplink") val deeplink: String? = "",
    @hn7("distribution") val distribution: String? = "",
    @hn7("search_keywords") val searchKeywords: List<String>? = null,
    @hn7("search_tags_names") val searchTagsNames: List<String>? = null,
)
