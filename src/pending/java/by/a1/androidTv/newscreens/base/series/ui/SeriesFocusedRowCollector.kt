/*
 * Turns each (focused index, focused row, page focused) triple into a possible paging request,
 * asking the model for more episodes as focus nears the end of the loaded list.
 */
package by.a1.androidTv.newscreens.base.series.ui

import by.a1.androidTv.newscreens.base.series.data.SeriesFocusRow
import by.a1.androidTv.newscreens.base.series.viewmodel.SeriesViewModel

import kotlin.Triple
import kotlinx.coroutines.flow.FlowCollector

internal class SeriesFocusedRowCollector(
    private val model: SeriesViewModel,
) : FlowCollector<Triple<Int?, SeriesFocusRow, Boolean>> {
    override suspend fun emit(value: Triple<Int?, SeriesFocusRow, Boolean>) {
        onFocusedRowChanged(value)
    }

    private suspend fun onFocusedRowChanged(value: Triple<Int?, SeriesFocusRow, Boolean>) {
            val index = value.first
            val row = value.second
            val focused = value.third
            // Nothing happens for a null index, another row or an unfocused page. With 40 episodes
            // in the season and 20 loaded, an index of 15 or more triggers loading (20 - 5 = 15),
            // while 14 does not. The isLoadingMore check skips the request while a load is in
            // progress.
            if (index != null && row == SeriesFocusRow.EPISODES && focused) {
                val totalEpisodes = model.stateFlow.value.totalEpisodesInSeason
                val loadedEpisodes = model.stateFlow.value.episodes.size
                if (loadedEpisodes < totalEpisodes &&
                    index >= loadedEpisodes - 5 &&
                    !model.isLoadingMore()
                ) {
                    // Trigger next page load when near end of list.
                    model.loadMoreEpisodes()
                }
            }
    }
}
