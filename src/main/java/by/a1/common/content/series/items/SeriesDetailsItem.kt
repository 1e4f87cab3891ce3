/*
 * Holds the state of a series details screen as a value that can be parcelled and serialized.
 * fromDto builds it from a SeriesDetailsDto: it finds the episode to play, maps the seasons, picks
 * logos and assembles the watch-availability parameters. Lazy properties flatten the seasons into
 * one episode list, choose the playable info from it and report whether anything can be
 * downloaded. copyWithEpisodesProgresses returns a new instance with updated watch percentages and
 * favorite flag.
 */
package by.a1.common.content.series.items

import android.content.Context
import by.a1.common.features.downloads.ContentDetails
import android.os.Parcelable
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.WatchAvailabilityParams
import by.a1.common.content.accessability.createWatchAvailabilityParams
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.series.dtos.SeriesDetailsDto
import by.a1.common.features.difflist.WithId
import java.io.Serializable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class SeriesDetailsItem(
    val seasons: List<SeasonItem>,
    val info: BaseVodInfo,
    val shouldShowSeasonsTabsView: Boolean,
    val isFavorite: Boolean? = null,
    val seriesPlayableInfo: PlayableContentInfo?,
    val nextEpisodeId: String?,
    val catalogLogoUrl: String?,
    val studioLogoUrl: String?,
    val useSeasonEpisodeLabel: Boolean,
    val watchAvailabilityParams: WatchAvailabilityParams
) : WithPlayableContentInfo, WithId, ContentDetails, Serializable, Parcelable {

    @IgnoredOnParcel
    override val id = info.id
    @IgnoredOnParcel
    override val slug: String = info.slug
    @IgnoredOnParcel
    val items: List<WithId> = seasons
    @IgnoredOnParcel
    override val contentName = info.name

    // The next episode if it is known, otherwise the first one
    @IgnoredOnParcel
    override val playableInfo: PlayableContentInfo? by lazy {
        (episodes.firstOrNull { it.id == nextEpisodeId }
            ?: episodes.firstOrNull())?.playableInfo
    }

    /**
     * This is true when at least one episode in any season is downloadable, and false when there
     * are no seasons.
     */
    @IgnoredOnParcel
    val isDownloadable: Boolean by lazy {
        seasons.any { season -> season.episodes.any { episode -> episode.episode.downloadable } }
    }

    /**
     * Episodes are flattened in season order, so the fallback in playableInfo is the first episode
     * of the first non-empty season.
     */
    @IgnoredOnParcel
    val episodes: List<EpisodeInSeriesItem> by lazy {
        seasons.flatMap { it.episodes }
    }


    /**
     * This matches on episode id only, while fromDto also accepts a slug.
     */
    fun hasEpisode(id: String) = seasons.any { season -> season.episodes.any { episode -> episode.id == id } }

    fun copyWithEpisodesProgresses(
        progresses: Map<String, Int>,
        isFavorite: Boolean? = this.isFavorite
    ): SeriesDetailsItem {
        // Any episode missing from progresses gets 0, so the map must hold every known progress
        // and not only changes. For example, with {"e1" to 40}, episode e2 drops from 70 to 0.
        val newSeasons = this.seasons.map { season ->
            val newEpisodes = season.episodes.map { it.copy(watchedPercents = progresses[it.id] ?: 0) }
            season.copy(episodes = newEpisodes)
        }

        return this.copy(
            seasons = newSeasons,
            isFavorite = isFavorite
        )
    }

    companion object {
        /**
         * The free flag is true only when dto.distribution equals this value exactly.
         */
        const val DISTRIBUTION_FREE = "free"

        private fun logoUrl(images: List<ImageResponse>?) =
            images.findImageUrl(ImageType.CARD_ICON, ImageType.LOGO)

        fun fromDto(
            dto: SeriesDetailsDto,
            episodeId: String?,
            contentIdentity: ContentIdentity? = null,
            context: Context
        ): SeriesDetailsItem {

            // When an id is requested, it is searched as an id or a slug across all seasons, and
            // the result is null if nothing matches. Without a requested id, the first episode of
            // the first season is used.
            val episodeFromNextEpisodeId = if (episodeId != null) {
                dto.seasons.flatMap { season -> season.episodes.orEmpty() }
                    .firstOrNull { it.id == episodeId || it.slug == episodeId }
            } else {
                dto.seasons.firstOrNull()?.episodes?.firstOrNull()
            }

            val info = BaseVodInfo.fromSeriesDto(dto, context)
            // The identity is chosen in this order: a passed-in episode identity, then the matched
            // episode's id, then the raw requested id even if it was unmatched, then this first
            // episode. The series identity is used only when there are no episodes at all.
            val seriesFirstEpisodeId = dto.seasons.firstOrNull()?.episodes?.firstOrNull()?.id
            //TODO: зачем тащить сюда идентити и как вообще это работает сейчас?
            val contentIdentity = if (contentIdentity != null && contentIdentity.isEpisodes) {
                contentIdentity
            } else if (episodeFromNextEpisodeId != null) {
                ContentIdentity.episode(episodeFromNextEpisodeId.id)
            } else if (episodeId != null) {
                ContentIdentity.episode(episodeId)
            } else if (seriesFirstEpisodeId != null) {
                ContentIdentity.episode(seriesFirstEpisodeId)
            } else {
                ContentIdentity.series(info.id)
            }

            // Availability is always checked against the series. The resolved identity becomes
            // playbackIdentity only for episodes or movies, so the series fallback gives null.
            val seriesIdentity = ContentIdentity.Companion.series(info.id)
            
            // nextEpisodeId is null when no id was requested. A slug match is turned into the
            // matched episode's id, and an unmatched request keeps its raw value. Season tabs are
            // shown only when headers are enabled and there are at least two seasons.
            return SeriesDetailsItem(
                seasons = dto.seasons.map { seasonDto ->
                    SeasonItem.fromDto(
                        seasonDto,
                        dto,
                    )
                },
                info = info,
                shouldShowSeasonsTabsView = dto.showSeasonHeaders && dto.seasons.size > 1,
                isFavorite = null,
                seriesPlayableInfo = PlayableContentInfo.fromSeriesDto(dto, episodeFromNextEpisodeId),
                nextEpisodeId = episodeId?.let { episodeFromNextEpisodeId?.id ?: it },
                catalogLogoUrl = logoUrl(dto.catalog?.images),
                studioLogoUrl = logoUrl(dto.studios.firstOrNull()?.images),
                useSeasonEpisodeLabel = dto.showSeasonHeaders,
                watchAvailabilityParams = createWatchAvailabilityParams(
                    contentIdentity = seriesIdentity,
                    playbackIdentity = contentIdentity.takeIf { it.isEpisodes || it.isMovies },
                    parentId = info.id,
                    playableType = PlayableContent.Type.EPISODE,
                    free = dto.distribution == DISTRIBUTION_FREE,
                    ratingDtos = dto.certificationRatings,
                    isErotic = info.pinRequest
                )
            )
        }
    }
}
