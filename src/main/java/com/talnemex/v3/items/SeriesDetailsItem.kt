/*
 * Models a series' seasons and its VOD info as a diffable item whose playable content follows the
 * selected episode. Selection and watch progress change only by copying: each copy method rebuilds
 * every season and every episode.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.series.dtos.SeriesDetailsDto
import by.a1.common.TvApplication
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.base.WithPlayableContentInfo

data class SeriesDetailsItem(
    val seasons: List<SeasonItem>,
    val info: BaseVodInfo,
    val shouldShowSeasonsTabsView: Boolean
) : WithId, WithPlayableContentInfo {
    override val id: String = info.id

    /**
     * Computed lazily for each instance, so every copy recomputes it; it is null when no episode
     * is selected.
     */
    override val playableInfo: PlayableContentInfo? by lazy {
        seasons.flatMap { it.episodes }.firstOrNull { it.selected }?.playableInfo
    }

    fun hasEpisode(id: String) = seasons.any { season -> season.episodes.any { it.id == id } }

    /**
     * Passing null or an id that matches no episode clears the selection in every episode.
     */
    fun copyWithSelectedEpisode(selectedEpisodeId: String?): SeriesDetailsItem = copy(
        seasons = seasons.map { season ->
            season.copy(
                episodes = season.episodes.map { episode ->
                    episode.copy(selected = episode.id == selectedEpisodeId)
                }
            )
        }
    )

    /**
     * Episodes missing from the map are reset to 0 rather than keeping their previous progress.
     */
    fun copyWithEpisodesProgresses(progresses: Map<String, Int>): SeriesDetailsItem = copy(
        seasons = seasons.map { season ->
            season.copy(
                episodes = season.episodes.map { episode ->
                    episode.copy(
                        watchedPercents = progresses[episode.id] ?: 0
                    )
                }
            )
        }
    )

    companion object {
        // Season tabs show only when the DTO asks for headers and the series has at least two
        // seasons.
        fun fromDto(dto: SeriesDetailsDto) = SeriesDetailsItem(
            seasons = dto.seasons.map { SeasonItem.fromDto(it, dto) },
            info = BaseVodInfo.fromSeriesDto(dto, TvApplication.instance),
            shouldShowSeasonsTabsView = dto.showSeasonHeaders && dto.seasons.size > 1
        )
    }
}
