/*
 * Drives two horizontal TV lists: a strip of seasons and one continuous strip holding the episodes
 * of every season. Each call to update stores the seasons, settles which season id is selected,
 * redraws the season strip and shows the flattened episodes. After that, focusing an episode moves
 * the season selection to that episode's season, and picking a season scrolls the episodes to its
 * first episode. All of these steps read and write selectedSeasonId, lastShownSeasons and
 * lastShownEpisodes, so the selection callbacks do nothing until update has stored data.
 */
package com.talnemex.androidtv.holders

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.TvApplication
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.addEndSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.deviceutils.DisplayUtils
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.SeasonItem
import com.talnemex.v3.items.SelectableItem
import com.talnemex.v3.items.ShortSeasonItem
import com.talnemex.v3.navigation.Router

class SeasonsAndEpisodesHolder(private val seasonsListView: RecyclerView,
                               private val episodesListView: RecyclerView,
                               internal val router: Router) {
    /**
     * Stays null until update finds a season that holds a selected episode.
     */
    private var selectedSeasonId: String? = null
    private var lastShownSeasons: List<SeasonItem>? = null
    private var lastShownEpisodes: List<EpisodeInSeriesItem>? = null

    /**
     * Sets each episode view's width and is also used to center the scrolled episode on screen.
     */
    internal val episodeWidth = episodesListView.context.resources.getDimensionPixelSize(R.dimen.item_preview_width)

    private val seasonsAdapter = DiffAdapter.create {
        register<SelectableItem<ShortSeasonItem>>(R.layout.item_series_details_season) { _, view -> SeasonViewHolder(view, ::onSeasonSelected) }
    }

    private val episodesAdapter = DiffAdapter.create {
        register<EpisodeInSeriesItem>(R.layout.item_series_details_episode) { _, view ->
            view.layoutParams.width = episodeWidth
            // Focusing an episode changes the season selection, so the season strip follows the
            // user through the episodes.
            SeriesDetailsEpisodeViewHolder(
                    view,
                    onItemClick = { router.showPlayer(it.identity) },
                    onItemFocused = { selectSeasonByNumber(it.episode.seasonNumber) }
            )
        }
    }

    private val seasonsLayoutManager = LinearLayoutManagerAndroidTv.horizontal(seasonsListView.context, true)
    private val episodesLayoutManager = LinearLayoutManagerAndroidTv.horizontal(episodesListView.context, true)

    /**
     * Comes from the application's display size rather than the list's width, and feeds both
     * centering formulas.
     */
    private val screenWidth = DisplayUtils.getDisplaySize(TvApplication.getInstance()).x

    init {
        seasonsListView.layoutManager = seasonsLayoutManager
        episodesListView.layoutManager = episodesLayoutManager

        seasonsListView.adapter = seasonsAdapter
        episodesListView.adapter = episodesAdapter

        seasonsListView.disableDefaultChangeAnimation()
        episodesListView.disableDefaultChangeAnimation()

        episodesListView.resources.apply {
            episodesListView.addEndSpaceDecoration(getDimensionPixelSize(R.dimen.grid_items_divider_size))

            // Side paddings let the first and last season be centered on screen
            val sidePadding = (screenWidth - getDimensionPixelSize(R.dimen.season_width)) / 2
            // For example, a 1920 px screen with a 200 px season gives (1920 - 200) / 2 = 860 px
            // on each side.
            seasonsListView.setSomePaddings(left = sidePadding, right = sidePadding)
        }
    }

    fun update(seasons: List<SeasonItem>) {
        // An equals-based comparison, so redrawing the same seasons again does nothing.
        if (lastShownSeasons == seasons) return

        lastShownSeasons = seasons

        // Keep the current selection while that season still exists
        if (selectedSeasonId != null) {
            if (seasons.none { it.id == selectedSeasonId }) {
                this.selectedSeasonId = seasons.findSelectedSeason()?.id
            }
        } else {
            // Stays null when no episode is selected, so no season is highlighted.
            this.selectedSeasonId = seasons.findSelectedSeason()?.id
        }

        // Only update asks for a scroll to the selected season; the selection callbacks scroll on
        // their own.
        updateSeasons(true)

        // Episodes are flattened in season order, so one season's episodes form a contiguous run
        // in the strip.
        seasons
                .flatMap { it.episodes }
                .let(::showEpisodes)
    }

    private fun List<SeasonItem>.findSelectedSeason() = firstOrNull { it.episodes.any { it.selected } }

    private fun showEpisodes(episodes: List<EpisodeInSeriesItem>) {
        lastShownEpisodes = episodes
        episodesAdapter.showItems(episodes)

        // The result is -1 when nothing is selected, and scrollToEpisodeByIndex ignores negative
        // values.
        val selectedEpisodeIndex = episodes.indexOfFirst { it.selected }
        scrollToEpisodeByIndex(selectedEpisodeIndex)

        episodesListView.setVisible(episodes.isNotEmpty())
    }

    private fun updateSeasons(scrollToSelected: Boolean = false) {
        // The strip is built only for more than one season; for zero or one season it is hidden.
        val seasonsForAdapter = lastShownSeasons
                ?.takeIf { it.size > 1 }
                ?.map { SelectableItem(ShortSeasonItem.fromItem(it), it.id == selectedSeasonId) }

        if (seasonsForAdapter != null) {
            val selectedPosition = seasonsForAdapter.indexOfFirst { it.selected }
            seasonsAdapter.showItems(seasonsForAdapter)
            // The position is -1 when the selected id matches no shown season.
            seasonsLayoutManager.resetLastFocus(selectedPosition)
            if (scrollToSelected && selectedPosition >= 0) {
                seasonsListView.scrollToPosition(selectedPosition)
            }
        }

        seasonsListView.setVisible(seasonsForAdapter != null)
    }

    private fun selectSeasonByNumber(seasonNumber: Int) {
        // Returns early when no seasons have been shown yet.
        val (position, id) = lastShownSeasons?.withIndex()?.first { it.value.number == seasonNumber }?.let { it.index to it.value.id }
                ?: return

        if (selectedSeasonId != id) {
            selectedSeasonId = id
            // The season strip scrolls here because updateSeasons is called below without a scroll
            // request.
            seasonsListView.scrollToPosition(position)
            updateSeasons()
        }
    }

    private fun onSeasonSelected(season: ShortSeasonItem) {
        if (selectedSeasonId != season.id) {
            selectedSeasonId = season.id
            updateSeasons()

            // Falls back to -1 when no episodes are stored or none belongs to the season.
            val selectedEpisodeIndex = lastShownEpisodes?.indexOfFirst { it.episode.seasonNumber == season.number } ?: -1
            if (selectedEpisodeIndex >= 0) {
                scrollToEpisodeByIndex(selectedEpisodeIndex)
            }
        }
    }

    private fun scrollToEpisodeByIndex(selectedEpisodeIndex: Int) {
        if (selectedEpisodeIndex >= 0) {
            episodesLayoutManager.resetLastFocus(selectedEpisodeIndex)
            // The offset is measured from the padded start so the episode lands centered, e.g.
            // (1920 - 400) / 2 - 48 = 712 px.
            val scrollPadding = (screenWidth - episodeWidth) / 2 - episodesListView.paddingStart
            episodesLayoutManager.scrollToPositionWithOffset(selectedEpisodeIndex, scrollPadding)
        }
    }
}
