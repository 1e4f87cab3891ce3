/*
 * Holds all season headers, plus the episodes and load state of one chosen season.
 */
package by.a1.common.content.series

import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeasonHeaderItem

data class LazyInitialSeason(
    val seasons: List<SeasonHeaderItem>,
    val episodes: List<EpisodeInSeriesItem>,
    val loadState: SeasonLoadState,
)
