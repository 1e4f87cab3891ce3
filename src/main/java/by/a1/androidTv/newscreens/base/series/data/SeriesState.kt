/*
 * Holds the immutable UI state of a series screen: the loading flag, episode and season lists,
 * remembered focus positions, and the selected and playing season and episode.
 */
package by.a1.androidTv.newscreens.base.series.data

import androidx.compose.runtime.Immutable
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeasonItem

/**
 * The defaults describe a screen still loading, with nothing selected or playing and focus at
 * index 0 of each row.
 */
@Immutable
data class SeriesState(
    val isLoading: Boolean = true,
    val episodes: List<EpisodeInSeriesItem> = emptyList(),
    val seasons: List<SeasonItem> = emptyList(),
    val lastFocusedSeasonsIndex: Int = 0,
    val lastFocusedEpisodesIndex: Int = 0,
    val seriesFocusRow: SeriesFocusRow = SeriesFocusRow.UNDEFINED,
    val totalEpisodesInSeason: Int = 0,
    val selectedSeasonNumber: Int? = null,
    val playingEpisodeId: String? = null,
    val playingSeasonNumber: Int? = null,
)
