/*
 * Loads series details and keeps the screen's content state, including which season's episodes and
 * tabs are shown. getContentDetails builds request params from a series id or a restored episode
 * id, maps the interactor's output through ContentDetailsMapper and publishes the result.
 * selectSeason then rewrites the published Content state for a chosen season, so it relies on
 * content having been published first.
 */
package com.talnemex.androidtv.fragment.content.series

import android.os.Bundle
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsFragmentState
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsViewModel
import com.talnemex.v3.interactors.series.ObserveSeriesDetailsStateInteractor
import by.a1.common.content.series.items.SeasonItem
import com.talnemex.v3.items.SelectableItem
import com.talnemex.v3.items.TabItem
import ga.EpisodeListItem
import ga.SeasonTabListItem
import gd.ItemMapper
import kotlinx.coroutines.flow.update
import le.SeriesParams

class SeriesFragmentViewModel : ContentDetailsViewModel() {
    private val contentMapper = ContentDetailsMapper()

    /**
     * Restored from the saved instance state under "episode_id". It is used only when no series id
     * is available.
     */
    private var episodeId: String? = null

    override fun restoreEpisodeId(savedInstanceState: Bundle?) {
        episodeId = savedInstanceState?.getSerializable("episode_id") as String?
        super.restoreEpisodeId(savedInstanceState)
    }

    /**
     * Requires the current state to be Content, or the casts throw. selectTab runs first
     * regardless. If no season matches the id, the state is left unchanged. With seasons A and B,
     * selecting B at index 1 sets episodes to B's episodes, marks tab B selected and sets
     * selectedTabIndex to 1.
     */
    fun selectSeason(selectedSeasonId: String, selectedIndex: Int) {
        selectTab(selectedIndex)
        val seasons = (stateFlow.value as ContentDetailsFragmentState.Content).seasons as List<SeasonItem>
        val episode = seasons.find { season: SeasonItem ->
            season.id == selectedSeasonId
        }?.episodes?.map { episode -> EpisodeListItem(item = episode) }
        episode?.let {
            mutableState.update { currentState ->
                (currentState as ContentDetailsFragmentState.Content).copy(
                    episodes = episode,
                    seasonTabs = buildSeasonTabs(selectedSeasonId).map { season -> SeasonTabListItem(item = season) },
                    selectedTabIndex = selectedIndex
                )
            }
        }

    }

    override fun getContentDetails(contentId: String) {
        // Series id params take precedence over episode params. When neither exists,
        // SeriesIdParams is built from an empty string.
        val args = createSeriesIdParams() ?: createEpisodeParams() ?: SeriesParams.SeriesIdParams("")
        // The interactor's output is converted by contentMapper.toContentState, and the resulting
        // state is passed to publishState. The subscription is registered through addDisposable.
        val seasonViewModelSubscription =
            ObserveSeriesDetailsStateInteractor(args)
                .interact(ItemMapper())
                .B0(kh.a_2.d())
                .d0(kh.a_2.a())
                .X { contentMapper.toContentState(it) }
                .d0(fh.a_2.b())
                .y0 {
                    publishState(it)
                }
        addDisposable(seasonViewModelSubscription)
    }

    private fun createEpisodeParams(): SeriesParams.EpisodeParams? {
        return episodeId?.let { SeriesParams.EpisodeParams(it) }
    }

    private fun createSeriesIdParams()= seriesId()?.let { SeriesParams.SeriesIdParams(it) }

    /**
     * Rebuilds the tabs from the seasons in the current state and marks as selected only the
     * season whose id equals selectedId.
     */
    private fun buildSeasonTabs(selectedId: String): List<SelectableItem<TabItem>> =
        ((stateFlow.value as ContentDetailsFragmentState.Content).seasons as List<SeasonItem>).map { season ->
            SelectableItem(
                TabItem.fromSeason(season),
                isSelected = season.id == selectedId
            )
        }
}
