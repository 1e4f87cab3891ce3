/*
 * Converts movie or series detail DTOs into one flat, serializable BaseVodInfo value. Each factory
 * reads a single DTO and resolves its optional parts into display values: names from cast, genre,
 * country and studio lists, images with fallbacks, ratings, a parsed release date and a sharing
 * message. The two factories use the same rules except for languages, the sharing message,
 * duration and downloadability, so a change to one mapping rule usually needs the same change in
 * the other.
 */
package com.talnemex.v3.items

import by.a1.commonUtils.time.DateFormatHelper
import by.a1.common.content.base.dtos.CastMemberDto
import by.a1.common.content.base.dtos.CertificationRatingDto
import by.a1.common.content.base.dtos.ItemWithImagesDto
import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.content.movies.MovieDetailsDto
import by.a1.common.content.base.dtos.RatingDto
import by.a1.common.content.series.dtos.SeriesDetailsDto
import by.a1.common.content.stream.trailer.TrailerDto
import by.a1.common.content.sharing.ContentSharingHelper
import java.io.Serializable
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * List fields and originalName are never null: missing input becomes an empty list or an empty
 * string, while other absent values stay null. Because the class is java.io.Serializable, Image,
 * TrailerItem and Marker values must also be serializable for an instance to serialize.
 */
data class BaseVodInfo(
    val id: String,
    val name: String,
    val descriptionHtml: String,
    val actors: List<String>,
    val directors: List<String>,
    val writers: List<String>,
    val ageRestrictionTag: String?,
    val countries: List<String>,
    val genres: List<String>,
    val genreIds: List<String>,
    val languages: List<String>,
    val preview: Image?,
    val poster: Image?,
    val banner: Image?,
    val originalName: String,
    val productionYear: Int?,
    val userRating: Float?,
    val imdbRating: Float?,
    val kinopoiskRating: Float?,
    val releaseDate: Date?,
    val slug: String,
    val trailer: TrailerItem?,
    val catalogName: String?,
    val catalogLogo: Image?,
    val studioLogo: Image?,
    val marker: Marker?,
    val studios: List<String>,
    val share: String,
    val durationInMinutes: Int,
    val downloadable: Boolean,
    val storageTime: Int?
) : Serializable {
    /**
     * Factories are the only places where DTO values are checked and defaulted; the constructor
     * itself applies no rules.
     */
    companion object {
        /**
         * The age tag comes from the first certification rating whose mayBeInappropriate is true.
         * genreIds uses map while genres uses mapNotNull, so a genre without a name keeps its id
         * and the two lists can differ in length. If languages is non-null it is used even when
         * empty; only a null list falls back to the single language. originalName becomes empty
         * when it equals name, and a production year of 0 or less becomes null. The marker is the
         * Marker whose key equals the first marker string. Duration is truncated to whole minutes:
         * 5399 seconds gives 89, and a null duration gives 0.
         */
        fun fromMovieDto(dto: MovieDetailsDto) = BaseVodInfo(
            id = dto.id,
            name = dto.name,
            descriptionHtml = dto.descriptionHtml,
            actors = CastMemberDto.actors(dto.castMembers),
            directors = CastMemberDto.directors(dto.castMembers),
            writers = CastMemberDto.writers(dto.castMembers),
            ageRestrictionTag = dto.certificationRatings
                ?.find { it.mayBeInappropriate == true }
                ?.tag,
            countries = dto.countries?.mapNotNull { it.name } ?: emptyList(),
            genres = dto.genres?.mapNotNull { it.name } ?: emptyList(),
            genreIds = dto.genres?.map { it.id } ?: emptyList(),
            slug = dto.slug,
            trailer = dto.trailer?.let { TrailerItem.fromDto(it, dto) },
            preview = Image.preview(dto.images),
            poster = Image.poster(dto.images),
            banner = Image.banner(dto.images) ?: Image.poster(dto.images),
            catalogName = dto.catalog?.name,
            languages = dto.languages?.mapNotNull { it.name } ?: listOfNotNull(dto.language?.name),
            studios = dto.studios.mapNotNull { studio ->
                studio.name?.takeIf { it.isNotBlank() }
            },
            originalName = dto.originalName?.takeIf { it != dto.name } ?: "",
            productionYear = dto.productionYear?.takeIf { it > 0 },
            userRating = RatingDto.user(dto.ratings),
            imdbRating = RatingDto.imdb(dto.ratings),
            kinopoiskRating = RatingDto.kinopoisk(dto.ratings),
            releaseDate = dto.releaseDate?.let { DateFormatHelper.parseDateString(it) },
            share = ContentSharingHelper.movieMessage(dto.slug, dto.name),
            catalogLogo = Image.logo(dto.catalog?.images),
            studioLogo = Image.logo(dto.studios.firstOrNull()?.images),
            marker = Marker.values().find { it.key == dto.markers?.firstOrNull() },
            durationInMinutes = TimeUnit.SECONDS.toMinutes(dto.durationSec ?: 0).toInt(),
            downloadable = dto.downloadable ?: false,
            storageTime = dto.storageTime
        )

        /**
         * Same mapping as fromMovieDto, except that languages holds at most the single language
         * name, the share text comes from seriesMessage, durationInMinutes is always 0 and
         * downloadable is always false.
         */
        fun fromSeriesDto(dto: SeriesDetailsDto) = BaseVodInfo(
            id = dto.id,
            name = dto.name,
            descriptionHtml = dto.descriptionHtml,
            actors = CastMemberDto.actors(dto.castMembers),
            directors = CastMemberDto.directors(dto.castMembers),
            writers = CastMemberDto.writers(dto.castMembers),
            ageRestrictionTag = dto.certificationRatings
                ?.find { it.mayBeInappropriate == true }
                ?.tag,
            countries = dto.countries?.mapNotNull { it.name } ?: emptyList(),
            genres = dto.genres?.mapNotNull { it.name } ?: emptyList(),
            genreIds = dto.genres?.map { it.id } ?: emptyList(),
            slug = dto.slug,
            trailer = dto.trailer?.let { TrailerItem.fromDto(it, dto) },
            preview = Image.preview(dto.images),
            poster = Image.poster(dto.images),
            banner = Image.banner(dto.images) ?: Image.poster(dto.images),
            catalogName = dto.catalog?.name,
            languages = listOfNotNull(dto.language?.name),
            studios = dto.studios.mapNotNull { studio ->
                studio.name?.takeIf { it.isNotBlank() }
            },
            originalName = dto.originalName?.takeIf { it != dto.name } ?: "",
            productionYear = dto.productionYear?.takeIf { it > 0 },
            userRating = RatingDto.user(dto.ratings),
            imdbRating = RatingDto.imdb(dto.ratings),
            kinopoiskRating = RatingDto.kinopoisk(dto.ratings),
            releaseDate = dto.releaseDate?.let { DateFormatHelper.parseDateString(it) },
            share = ContentSharingHelper.seriesMessage(dto.slug, dto.name),
            catalogLogo = Image.logo(dto.catalog?.images),
            studioLogo = Image.logo(dto.studios.firstOrNull()?.images),
            marker = Marker.values().find { it.key == dto.markers?.firstOrNull() },
            durationInMinutes = 0,
            downloadable = false,
            storageTime = dto.storageTime
        )
    }
}
