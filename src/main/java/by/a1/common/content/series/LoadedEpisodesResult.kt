/*
 * Carries a season list, a list of loaded episodes and a per-season episode total together as one
 * result.
 */
package by.a1.common.content.series

import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeasonItem

data class LoadedEpisodesResult(
    val seasons: List<SeasonItem>,
    val episodes: List<EpisodeInSeriesItem>,
    val totalEpisodesInSeason: Int
)
