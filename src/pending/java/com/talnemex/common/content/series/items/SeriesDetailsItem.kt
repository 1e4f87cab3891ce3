/*
 * Builds a series details model from a DTO, working out which episode to play next, and lazily
 * derives the flat episode list, the playable info and whether anything can be downloaded. fromDto
 * resolves the next episode, and copyWithEpisodesProgresses rebuilds the seasons with watch
 * percentages. Lazy values belong to each instance, so a copy computes them again from its new
 * seasons.
 */
package com.talnemex.common.content.series.items

import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.common.features.downloads.ContentDetailsItem

data class SeriesDetailsItem(
    val seasons: List<SeasonItem>,
    val info: BaseVodInfo,
    val shouldShowSeasonsTabsView: Boolean,
    val isFavorite: Boolean? = null,
    val seriesPlayableInfo: PlayableContentInfo?,
    val nextEpisodeId: String?
) : ContentDetailsItem, WithPlayableContentInfo {
    override val id: String = info.id
    override val slug: String = info.slug
    override val contentName: String get() = info.name

    val episodes by lazy {
        seasons.flatMap { it.episodes }
    }

    /**
     * Uses the episode whose id equals nextEpisodeId, or the first episode when nextEpisodeId is
     * null or matches nothing. It is null when the seasons hold no episodes.
     */
    override val playableInfo: PlayableContentInfo? by lazy {
        (episodes.firstOrNull { it.id == nextEpisodeId } ?: episodes.firstOrNull())?.playableInfo
    }

    /**
     * true if it is allowed to download in at least one season
     */
    val isDownloadable: Boolean by lazy {
        seasons.any { season ->
            season.episodes.any { it.episode.downloadable }
        }
    }

    companion object {

        fun fromDto(dto: SeriesDetailsDto, episodeId: String?): SeriesDetailsItem {
            val nextEpisodeId = if (episodeId != null) {
                // episodeId may be an id or a slug. A value matching neither leaves nextEpisodeId
                // null, with no fallback to the first episode.
                dto.seasons
                    .flatMap { it.episodes }
                    .firstOrNull { episodeId == it.id || episodeId == it.slug }
            } else {
                dto.seasons.firstOrNull()?.episodes?.firstOrNull()
            }
            // Tabs show only when headers are enabled and there are at least two seasons.
            // nextEpisodeId keeps the matched episode's id even when it matched by slug.
            return SeriesDetailsItem(
                seasons = dto.seasons.map { SeasonItem.fromDto(it, dto) },
                info = BaseVodInfo.fromSeriesDto(dto),
                shouldShowSeasonsTabsView = dto.showSeasonHeaders && dto.seasons.size > 1,
                seriesPlayableInfo = PlayableContentInfo.fromSeriesDto(dto, nextEpisodeId),
                nextEpisodeId = nextEpisodeId?.id
            )
        }
    }

    /**
     * Any episode missing from progresses is set to 0 rather than keeping its current value.
     */
    fun copyWithEpisodesProgresses(
        progresses: Map<String, Int>,
        isFavorite: Boolean? = this.isFavorite
    ) = this.copy(
        seasons = seasons.map { season ->
            season.copy(episodes = season.episodes.map { episode ->
                episode.copy(watchedPercents = progresses[episode.id] ?: 0)
            })
        },
        isFavorite = isFavorite
    )

    fun hasEpisode(id: String): Boolean = seasons.any { season -> season.episodes.any { it.id == id } }
}
