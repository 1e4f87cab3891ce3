/*
 * Builds one flat, parcelable description of a movie or series title from its details payload, so
 * later code reads a single shape whatever the source. Both factories in the companion take the
 * same path: split cast members into role lists, flatten nullable country, genre and language
 * lists into names, pick image URLs by type, then pass everything to the constructor with derived
 * values such as the share message, rating list and filters. The Context argument is only handed
 * on to the rating and duration helpers. emptyBaseVodInfo returns a value with every list empty
 * and most nullable fields null.
 */
package by.a1.common.content.base

import android.content.Context
import android.os.Parcelable
import by.a1.common.cleanarchitecture.data.mapper.person.PersonMapper
import by.a1.common.cleanarchitecture.data.model.image.findImageUrlByType
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem
import by.a1.common.content.base.dtos.CastMemberDto
import by.a1.common.content.movies.MovieDetailsDto
import by.a1.common.content.series.dtos.SeriesDetailsDto
import by.a1.common.content.sharing.ContentSharingHelper
import by.a1.common.content.stream.trailer.TrailerItem
import by.a1.common.features.difflist.WithIdAndSlug
import by.a1.commonUtils.time.DateFormatHelper
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import java.util.Date
import java.util.concurrent.TimeUnit

@Parcelize
data class BaseVodInfo(
    override val id: String,
    override val slug: String,
    val name: String,
    val descriptionHtml: String,
    val actors: List<PersonItem>,
    val directors: List<String>,
    val writers: List<String>,
    val presenters: List<String>,
    val composers: List<String>,
    val editors: List<String>,
    val producers: List<String>,
    val genres: List<String>,
    val pinRequest: Boolean,
    val countries: List<String>,
    val durationInMinutes: Int,
    val productionYear: Int?,
    val originalName: String,
    val languages: List<String>,
    val ratingItem: RatingItem?,
    val studios: List<String>,
    val genreIds: List<String>,
    val releaseDate: Date?,
    val rightHolder: String?,
    val previewUrl: String?,
    val posterUrl: String?,
    val bannerUrl: String?,
    val contentBackgroundUrl: String?,
    val contentBackground2By3Url: String?,
    val contentBackground16By9Url: String?,
    val contentLogoUrl: String?,
    val contentCardsUrl: String?,
    val trailer: TrailerItem?,
    val catalogName: String?,
    val catalogLogoUrl: String?,
    val studioLogoUrl: String?,
    val share: String,
    val downloadable: Boolean,
    val storageTime: Int?,
    val searchKeywords: List<String>?,
    val ratings: List<RatingData>,
    val durationText: String,
    val filters: List<BaseVodFilters>
) : WithIdAndSlug, Serializable, Parcelable {

    /**
     * Holds only factory functions and keeps no state, so the factories can be called in any order
     * and from any caller.
     */
    companion object {
        /**
         * Maps a movie payload; unlike the series factory it fills in real duration values, the
         * downloadable flag and a multi-language list.
         */
        fun fromMovieDto(dto: MovieDetailsDto, context: Context): BaseVodInfo {
            // All seven role lists come from the same castMembers list. Actors become PersonItem
            // objects, while every other role is reduced to a list of strings.
            val actors = PersonMapper.fromDto(dto.castMembers)
            val directors = CastMemberDto.directors(dto.castMembers)
            val writers = CastMemberDto.writers(dto.castMembers)
            val presenters = CastMemberDto.presenters(dto.castMembers)
            val composers = CastMemberDto.composers(dto.castMembers)
            val editors = CastMemberDto.editors(dto.castMembers)
            val producers = CastMemberDto.producers(dto.castMembers)

            // Only the certification ratings feed ratingItem; dto.ratings goes separately through
            // mapRatings into the ratings list.
            val certRatingItem = RatingItem.fromDto(dto.certificationRatings)

            // A null list becomes an empty list, and entries whose name is null are dropped rather
            // than kept as blanks.
            val countries = dto.countries?.mapNotNull { it.name } ?: listOf()
            val genres = dto.genres?.mapNotNull { it.name } ?: listOf()
            // One genre marked true is enough, e.g. pinRequest values [null, false, true] give
            // true. A null genre list or only null flags give false.
            val pinRequest = dto.genres?.any { it.pinRequest == true } ?: false
            // Uses map rather than mapNotNull, so ids are kept even for genres whose name was
            // dropped above; genreIds and genres can therefore differ in length.
            val genreIds = dto.genres?.map { it.id } ?: listOf()
            // Null when the payload has no trailer; otherwise the trailer is built with the whole
            // movie dto as extra input.
            val trailer = dto.trailer?.let { TrailerItem.fromDto(it, dto) }

            // durationInMinutes truncates seconds: 5400 s gives 90, 119 s gives 1, and a missing
            // duration gives 0. A production year of 0 or below becomes null. originalName is
            // blanked when it equals name, so it only holds a differing title. languages prefers
            // the language list and falls back to the single language only when that list is null,
            // not when it is empty. bannerUrl falls back to posterUrl when no banner image is
            // found. Studios with null or blank names are dropped. Catalog and studio logo URLs
            // are always null here.
            return BaseVodInfo(
                id = dto.id,
                slug = dto.slug,
                name = dto.name,
                descriptionHtml = dto.descriptionHtml,
                actors = actors,
                directors = directors,
                writers = writers,
                presenters = presenters,
                composers = composers,
                editors = editors,
                producers = producers,
                genres = genres,
                pinRequest = pinRequest,
                countries = countries,
                durationInMinutes = TimeUnit.SECONDS.toMinutes(dto.durationSec ?: 0L).toInt(),
                productionYear = dto.productionYear?.takeIf { it > 0 },
                originalName = dto.originalName.takeIf { it != dto.name } ?: "",
                languages = dto.languages?.mapNotNull { it.name }
                    ?: listOfNotNull(dto.language?.name),
                ratingItem = certRatingItem,
                studios = dto.studios.mapNotNull { it.name?.takeIf { name -> name.isNotBlank() } },
                genreIds = genreIds,
                releaseDate = dto.releaseDate?.let { DateFormatHelper.parseDate(it) },
                rightHolder = dto.rightHolder,
                previewUrl = previewUrl(dto.images),
                posterUrl = posterUrl(dto.images),
                bannerUrl = bannerUrl(dto.images) ?: posterUrl(dto.images),
                contentBackgroundUrl = contentBackgroundUrl(dto.images),
                contentBackground2By3Url = dto.images.findImageUrlByType(ImageType.CONTENT_BG_2_3),
                contentBackground16By9Url = dto.images.findImageUrlByType(ImageType.CONTENT_BG_16_9),
                contentLogoUrl = dto.images.findImageUrlByType(ImageType.CONTENT_LOGO),
                contentCardsUrl = contentCardsUrl(dto.images),
                trailer = trailer,
                catalogName = dto.catalog?.name,
                catalogLogoUrl = null,
                studioLogoUrl = null,
                share = ContentSharingHelper.movieMessage(dto.slug, dto.name),
                downloadable = dto.downloadable ?: false,
                storageTime = dto.storageTime,
                searchKeywords = dto.searchKeywords ?: dto.searchTagsNames,
                ratings = mapRatings(dto.ratings, context),
                durationText = formatDuration(
                    duration = dto.durationSec,
                    context = context,
                ),
                filters = buildFilters(
                    categories = dto.countries,
                    genres = dto.genres,
                    people = dto.languages,
                    year = dto.productionYear,
                ),
            )
        }

        /**
         * Maps a series payload with the same steps as fromMovieDto, including the same cast
         * split, genre flattening and pinRequest rule.
         */
        fun fromSeriesDto(dto: SeriesDetailsDto, context: Context): BaseVodInfo {
            val actors = PersonMapper.fromDto(dto.castMembers)
            val directors = CastMemberDto.directors(dto.castMembers)
            val writers = CastMemberDto.writers(dto.castMembers)
            val presenters = CastMemberDto.presenters(dto.castMembers)
            val composers = CastMemberDto.composers(dto.castMembers)
            val editors = CastMemberDto.editors(dto.castMembers)
            val producers = CastMemberDto.producers(dto.castMembers)

            val certRatingItem = RatingItem.fromDto(dto.certificationRatings)

            val countries = dto.countries?.mapNotNull { it.name } ?: listOf()
            val genres = dto.genres?.mapNotNull { it.name } ?: listOf()
            val pinRequest = dto.genres?.any { it.pinRequest == true } ?: false
            val genreIds = dto.genres?.map { it.id } ?: listOf()
            val trailer = dto.trailer?.let { TrailerItem.fromDto(it, dto) }

            // Differences from the movie mapping: durationInMinutes is 0 and durationText is empty
            // instead of being derived, downloadable is always false, the share text comes from
            // seriesMessage, and languages holds at most the single language field. dto.languages
            // is read only by buildFilters. An originalName equal to name still becomes empty, and
            // a production year of 0 or below still becomes null.
            return BaseVodInfo(
                id = dto.id,
                slug = dto.slug,
                name = dto.name,
                descriptionHtml = dto.descriptionHtml,
                actors = actors,
                directors = directors,
                writers = writers,
                presenters = presenters,
                composers = composers,
                editors = editors,
                producers = producers,
                genres = genres,
                pinRequest = pinRequest,
                countries = countries,
                durationInMinutes = 0,
                productionYear = dto.productionYear?.takeIf { it > 0 },
                originalName = dto.originalName.takeIf { it != dto.name } ?: "",
                languages = listOfNotNull(dto.language?.name),
                ratingItem = certRatingItem,
                studios = dto.studios.mapNotNull { it.name?.takeIf { name -> name.isNotBlank() } },
                genreIds = genreIds,
                releaseDate = dto.releaseDate?.let { DateFormatHelper.parseDate(it) },
                rightHolder = dto.rightHolder,
                previewUrl = previewUrl(dto.images),
                posterUrl = posterUrl(dto.images),
                bannerUrl = bannerUrl(dto.images) ?: posterUrl(dto.images),
                contentBackgroundUrl = contentBackgroundUrl(dto.images),
                contentBackground2By3Url = dto.images.findImageUrlByType(ImageType.CONTENT_BG_2_3),
                contentBackground16By9Url = dto.images.findImageUrlByType(ImageType.CONTENT_BG_16_9),
                contentLogoUrl = dto.images.findImageUrlByType(ImageType.CONTENT_LOGO),
                contentCardsUrl = contentCardsUrl(dto.images),
                trailer = trailer,
                catalogName = dto.catalog?.name,
                catalogLogoUrl = null,
                studioLogoUrl = null,
                share = ContentSharingHelper.seriesMessage(dto.slug, dto.name),
                downloadable = false,
                storageTime = dto.storageTime,
                searchKeywords = dto.searchKeywords ?: dto.searchTagsNames,
                ratings = mapRatings(dto.ratings, context),
                durationText = "",
                filters = buildFilters(
                    categories = dto.countries,
                    genres = dto.genres,
                    people = dto.languages,
                    year = dto.productionYear,
                ),
            )
        }

        /**
         * Builds a placeholder with empty id, slug and name, every list empty and pinRequest and
         * downloadable false. rightHolder is an empty string and searchKeywords an empty list
         * rather than null, so code testing these two for null will not treat this value as
         * missing.
         */
        fun emptyBaseVodInfo() = BaseVodInfo(
            id = "",
            slug = "",
            name = "",
            descriptionHtml = "",
            actors = emptyList(),
            directors = emptyList(),
            writers = emptyList(),
            presenters = emptyList(),
            composers = emptyList(),
            editors = emptyList(),
            producers = emptyList(),
            genres = emptyList(),
            pinRequest = false,
            countries = emptyList(),
            durationInMinutes = 0,
            productionYear = null,
            originalName = "",
            languages = emptyList(),
            ratingItem = null,
            studios = emptyList(),
            genreIds = emptyList(),
            releaseDate = null,
            rightHolder = "",
            previewUrl = null,
            posterUrl = null,
            bannerUrl = null,
            contentBackgroundUrl = null,
            contentBackground2By3Url = null,
            contentBackground16By9Url = null,
            contentLogoUrl = null,
            contentCardsUrl = null,
            trailer = null,
            catalogName = null,
            catalogLogoUrl = null,
            studioLogoUrl = null,
            share = "",
            downloadable = false,
            storageTime = null,
            searchKeywords = emptyList(),
            ratings = emptyList(),
            durationText = "",
            filters = emptyList(),
        )
    }
}
