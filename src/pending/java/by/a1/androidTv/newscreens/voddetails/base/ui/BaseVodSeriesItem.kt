/*
 * Renders the seasons and episodes section of the VOD details grid from a SeriesViewState and
 * sends season and episode selection back to the SeriesViewModel. Each selection first records
 * which row has focus and then stores the chosen index. Choosing an episode can also trigger
 * paging of more episodes. Focus keys are built from item ids and the position argument is
 * ignored, so a key does not change when more pages are added.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.base.series.data.SeriesFocusRow
import by.a1.androidTv.newscreens.base.series.data.SeriesViewState
import by.a1.androidTv.newscreens.base.series.ui.SeriesFocusableSection
import by.a1.androidTv.newscreens.base.series.viewmodel.SeriesViewModel
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.voddetails.base.data.episodeFocusKey
import by.a1.androidTv.newscreens.voddetails.base.data.seasonFocusKey
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeasonItem

class BaseVodSeriesItem(
    private val padding: Dp,
    private val scope: TvFocusScope,
    private val sectionWidth: Float,
    private val model: SeriesViewModel,
    private val seriesState: State<SeriesViewState>,
) {
    @Composable
    fun LazyGridItemScope.renderSeriesSection() {
        SeriesFocusableSection(
            modifier = Modifier.padding(bottom = padding * 3),
            scope = scope,
            seasonsSectionId = "vod_series_seasons",
            episodesSectionId = "vod_series_episodes",
            seasons = seriesState.value.seasons,
            episodes = seriesState.value.episodes,
            selectedSeasonIndex = seriesState.value.selectedSeasonIndex,
            seasonFocusKey = { season: SeasonItem, _: Int -> seasonFocusKey(season.id) },
            episodeFocusKey = { episode: EpisodeInSeriesItem, _: Int -> episodeFocusKey(episode.id) },
            seriesTitle = seriesState.value.seriesTitle,
            width = sectionWidth,
            isLoadingMore = model.isLoadingMore(),
            onSelectSeason = { i ->
                model.setFocusRow(SeriesFocusRow.SEASONS)
                model.setSelectedSeasonIndex(i)
            },
            onSelectEpisode = { i ->
                model.setFocusRow(SeriesFocusRow.EPISODES)
                model.setSelectedEpisodeIndex(i)
                val episodeCount = seriesState.value.episodes.size

                // Load the next page once focus is within five episodes of the loaded end.
                if (episodeCount < seriesState.value.totalEpisodesCount && i >= episodeCount - 5 && !model.isLoadingMore()) {
                    // Example: with 20 of 50 episodes loaded, focusing index 15 or higher starts a
                    // load. The isLoadingMore check keeps repeated focus moves from starting a
                    // second load. Once all 50 are present, nothing more loads.
                    model.loadMoreEpisodes()
                }
            },
        )
    }
}
