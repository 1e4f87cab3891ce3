/*
 * Wraps a short episode description, its playback info and a watched percentage into one
 * parcelable list item for series screens, taking id, slug and identity from the episode and
 * deriving a season label, a lazily built horizontal card and a static progress value. Two
 * companion factories build it: one delegates to ShortEpisodeItem.fromDto and
 * PlayableContentInfo.fromEpisodeDto using episode, season and series DTOs, the other assembles
 * both parts by hand from an episode DTO and an optional series item. Both factories set
 * watchedPercents to 0, so items they build have no progress.
 */
package by.a1.common.content.series.items

import android.os.Parcelable
import by.a1.common.features.downloads.Downloadable
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.ModificationCardItemType
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.rating.RatingItem
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.Progress
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.content.series.dtos.EpisodeDto
import by.a1.common.content.series.dtos.SeriesDetailsDto
import by.a1.common.features.difflist.WithIdAndSlug
import kotlinx.parcelize.Parcelize

/**
 * Only the constructor properties are written to the parcel; the body properties are recomputed
 * from them when the item is restored.
 */
@Parcelize
data class EpisodeInSeriesItem(
    val episode: ShortEpisodeItem,
    override val playableInfo: PlayableContentInfo,
    val watchedPercents: Int,
) : WithIdAndSlug, WithPlayableContentInfo, WithContentIdentity, Downloadable, Parcelable {

    override val contentName get() = episode.name

    override val id: String = episode.id
    override val identity: ContentIdentity = episode.identity
    override val slug: String = episode.slug

    /**
     * Formatted with a resource string that the companion loads once, so TvApplication.instance
     * must exist before this class is first touched.
     */
    val seasonNumberString = seasonNumberFormatString.format(episode.seasonNumber)

    // Horizontal card shown for this episode in card collections
    val cardItem: CardItem by lazy {
        // Lazy is needed because this reads progress, which is declared below; building it eagerly
        // would read progress before it is set. A missing rating tag becomes an empty string.
        CardItem(
            id,
            CardLayoutType.HORIZONTAL,
            null,
            episode.name,
            "",
            episode.name,
            id,
            ContentIdentity.episode(id),
            "",
            ModificationCardItemType.DEFAULT,
            false,
            null,
            "",
            null,
            null,
            null,
            null,
            episode.previewUrl,
            playableInfo.ratingItem?.tag ?: "",
            null,
            RatingItem(null, null, null, null),
            null,
            progress,
        )
    }

    /**
     * Values of 0 or below give null, meaning no progress bar; for example 45 becomes
     * Progress.Static(0.45f). Values above 100 are not clamped.
     */
    val progress = watchedPercents.takeIf { it > 0 }?.let { percents ->
        Progress.Static(percents / 100f)
    }

    companion object {
        private val seasonNumberFormatString: String =
            TvApplication.instance.resources.getString(R.string.season_number_format)

        /**
         * The candidate image types are passed from the 2:3 card to the promo poster; findImageUrl
         * picks the URL from the images list, which may be null.
         */
        private fun posterUrl(images: List<ImageResponse>?) = images
            .findImageUrl(
                ImageType.CARD_2_3,
                ImageType.POSTER,
                ImageType.BANNER_SMALL,
                ImageType.PROMO_POSTER
            )

        private fun previewUrl(images: List<ImageResponse>?) = images.findImageUrl(
            ImageType.CARD_16_9,
            ImageType.PREVIEW,
            ImageType.CARD_PREVIEW,
            ImageType.HEADER_PREVIEW
        )

        /**
         * Watched percentage always starts at 0 here, so progress is null until an item is built
         * with a real value.
         */
        fun fromDto(
            dto: EpisodeDto,
            seasonDto: SeasonDto,
            seriesDto: SeriesDetailsDto,
        ) = EpisodeInSeriesItem(
            episode = ShortEpisodeItem.fromDto(dto, seasonDto, seriesDto),
            playableInfo = PlayableContentInfo.fromEpisodeDto(seriesDto, dto, seasonDto),
            watchedPercents = 0,
        )

        /**
         * The episodeNumber argument is stored as seasonNumber (0 when absent) and passed first to
         * buildLabel, while dto.number supplies the episode number. Without a series, the series
         * name and id fall back to empty strings, logos stay null and the purchasable identity
         * uses a series identity with an empty id. Missing stream info gives no DRMs and the
         * platform list ["android"]. Content counts as free only when distribution equals "free",
         * and as erotic when any genre requests a PIN. Genres without a name are dropped, and
         * search keywords fall back to the tag names.
         */
        fun fromEpisodeDto(
            dto: EpisodeDto,
            episodeNumber: Int? = null,
            series: SeriesDetailsItem? = null,
        ) = EpisodeInSeriesItem(
            episode = ShortEpisodeItem(
                id = dto.id,
                slug = dto.slug,
                name = dto.name,
                seasonNumber = episodeNumber ?: 0,
                episodeNumber = dto.number,
                previewUrl = previewUrl(dto.images),
                seriesName = series?.contentName ?: "",
                seriesId = series?.id ?: "",
                catalogLogoUrl = series?.catalogLogoUrl,
                studioLogoUrl = series?.studioLogoUrl,
                useSeasonEpisodeLabel = series?.useSeasonEpisodeLabel ?: false,
                downloadable = dto.downloadable ?: false,
                allowedDrm = dto.streamInfo?.drms ?: listOf(),
                storageTimeInDays = dto.storageTimeInDays,
                searchKeywords = dto.searchKeywords ?: dto.searchTagsNames,
                description = dto.description ?: ""
            ),
            playableInfo = PlayableContentInfo(
                content = PlayableContent(
                    ContentIdentity.episode(dto.id),
                    dto.slug,
                    PlayableContent.Type.EPISODE,
                    dto.streamInfo?.drms ?: listOf(),
                    null,
                    previewUrl(images = dto.images),
                    posterUrl(images = dto.images),
                    series?.contentName,
                    ShortEpisodeItem.buildLabel(
                        TvApplication.instance,
                        episodeNumber,
                        dto.number
                    ),
                    series?.id,
                    null,
                ),
                ratingItem = series?.info?.ratingItem,
                platforms = dto.streamInfo?.platforms ?: listOf("android"),
                free = dto.distribution == "free",
                purchasableIdentity = PurchasableIdentity.Content(
                    contentIdentity = ContentIdentity.series(series?.id ?: "")
                ),
                isErotic = dto.genres?.any { it.pinRequest == true } ?: false,
                genres = dto.genres
                    ?.filter { it.name != null }
                    ?.map { it.name.toString() }
                    ?: emptyList(),
            ),
            watchedPercents = 0,
        )
    }
}
