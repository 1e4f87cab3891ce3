/*
 * Shows a series on the player with a header, footer, purchase options, download button and a tab
 * strip over a pager with one page per season, each an episode grid that marks the selected
 * episode. renderContent stores the latest content, which the download click listener reads later,
 * and rebuilds the season pages on every call. Only when the series id differs from the last one
 * shown does it re-attach the adapter and tabs and jump to the season holding the selected
 * episode, so re-renders of the same series leave the current page alone. A null content empties
 * the pager and forgets the last id.
 */
package com.talnemex.v3.holders

import by.a1.smartphone.screens.contentDetails.holders.VodDetailsHeaderHolder
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.downloads.series.DownloadsEpisode
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.SelectableItem
import com.talnemex.v3.items.SeriesDetailsWithDownloads
import by.a1.common.content.series.items.ShortEpisodeItem
import by.a1.common.content.stream.trailer.TrailerItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.viewholders.SeriesDetailsEpisodeViewHolder
import com.talnemex.widgets.ViewPagerTv6

/**
 * Renders series details on player.
 *
 * @property rootView View with root view of series
 * @property onEpisodeClick Callback on episode is clicked
 * @property onTrailerClick Callback for trailer click
 * @property onDownloadSeriesClick Callback to download series button clicked
 */
class PlayerSeriesDetailsHolder(
    rootView: View,
    onEpisodeClick: (ShortEpisodeItem) -> Unit,
    onTrailerClick: (TrailerItem) -> Unit,
    onDownloadSeriesClick: (SeriesDetailsWithDownloads) -> Unit,
    goToProducts: () -> Unit,
    goToRents: () -> Unit,
    goToPurchases: () -> Unit,
    goToSeasonsPurchaseOptions: () -> Unit
) {
    private val seasonsTabsView: TabLayout = rootView.findViewById(R.id.tabs)
    private val seasonsPagerView: ViewPagerTv6 = rootView.findViewById(R.id.pager)
    private val header = VodDetailsHeaderHolder(rootView.findViewById(R.id.header))
    private val purchases = PurchaseOptionsHolder(
        rootView.findViewById(R.id.purchase),
        goToProducts,
        goToRents,
        goToPurchases,
        goToSeasonsPurchaseOptions
    )
    private val footer = SeriesDetailsFooterHolder(rootView.findViewById(R.id.footer), onTrailerClick)
    private val downloadButton = rootView.findViewById<MaterialButton>(R.id.download)

    /**
     * One page per season; each page owns its own two-column list and DiffAdapter, so bind only
     * pushes that season's episodes into its adapter.
     */
    private class SeasonViewHolder(
        itemView: View,
        position: Int,
        onEpisodeClick: (ShortEpisodeItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<SeasonWithSelection>(itemView, position) {
        private val list: RecyclerView = itemView.findViewById(R.id.list)
        // Registers a single row type, SelectableItem, drawn with the episode layout; clicks reach
        // the onEpisodeClick passed down from the outer holder.
        private val adapter = DiffAdapter.create {
            register(
                SelectableItem::class.java,
                R.layout.item_series_details_episode,
                defaultMaxRecycledViewCount,
                false,
                { SeriesDetailsEpisodeViewHolder(it, onEpisodeClick) },
                null
            )
        }

        init {
            with(list) {
                layoutManager = GridLayoutManager(itemView.context, 2)
                adapter = this@SeasonViewHolder.adapter
                isNestedScrollingEnabled = true
                disableDefaultChangeAnimation()
            }
        }

        override fun bind(item: SeasonWithSelection) {
            adapter.showItems(item.episodes)
        }
    }

    /**
     * Tab titles are built from each season's number through R.string.season_number, and each page
     * is created as a SeasonViewHolder.
     */
    private val pagerAdapter = ViewHolderPagerAdapter<SeasonWithSelection>(
        R.layout.item_series_details_season_episodes,
        { rootView.context.getString(R.string.season_number, it.number) },
        { v, p -> SeasonViewHolder(v, p, onEpisodeClick) }
    )

    /**
     * Pairs a season number with its episodes, each wrapped with a flag telling whether it is the
     * series' selected episode.
     */
    private data class SeasonWithSelection(
        val number: Int,
        val episodes: List<SelectableItem<DownloadsEpisode>>
    )

    /**
     * Id of the series whose pager position was last set; renderContent compares against it to
     * decide whether to reposition.
     */
    private var lastShownSeriesId: String? = null
    /**
     * Read by the download listener at click time, so a click made after a null render does
     * nothing.
     */
    private var content: PlayerScreen.Content.Series? = null

    init {
        seasonsTabsView.setupWithViewPager(seasonsPagerView)
        seasonsPagerView.adapter = pagerAdapter

        downloadButton.setOnClickListener { content?.item?.let { onDownloadSeriesClick(it) } }
    }

    /**
     * Renders series details
     *
     * @param content Series to show
     * @param watchAvailabilityState Current state of watch availability of series
     */
    fun renderContent(
        content: PlayerScreen.Content.Series?,
        watchAvailabilityState: WatchAvailabilityState
    ) {
        // Assigned before the null check so that clearing the content also turns the download
        // click into a no-op.
        this.content = content

        val series = content ?: run {
            pagerAdapter.updateItems(emptyList())
            lastShownSeriesId = null
            return
        }

        header.update(series.item.info)
        footer.update(series.item.info)
        // Any availability state other than WithPurchases reaches the purchase options as null.
        purchases.update(watchAvailabilityState as? WatchAvailabilityState.WithPurchases)
        downloadButton.setVisible(series.item.isDownloadable())

        // For example, with seasons 1 and 2 where only one episode of season 2 has the
        // selectedEpisodeId, two pages are built and only that episode is marked selected.
        val seasons = series.item.seasons.map { season ->
            SeasonWithSelection(
                number = season.number,
                episodes = season.episodes.map { episode ->
                    SelectableItem(episode, episode.id == series.item.selectedEpisodeId)
                }
            )
        }
        pagerAdapter.updateItems(seasons)
        if (lastShownSeriesId != series.item.id) {
            // Picks the first season containing a selected episode; in the example above that is
            // index 1, and if no episode matches, the position falls back to 0.
            val currentSeason = seasons.withIndex().firstOrNull { (_, season) -> season.episodes.any { it.selected } }
            val position = currentSeason?.index ?: 0

            // Re-attach adapter and tabs, then move to the season of the selected episode
            seasonsPagerView.adapter = pagerAdapter
            seasonsTabsView.setupWithViewPager(seasonsPagerView)
            // Passing false jumps to the page without a scroll animation.
            seasonsPagerView.setCurrentItem(position, false)

            lastShownSeriesId = series.item.id
        }

        // Applied on every render, whether or not the pager was repositioned.
        seasonsTabsView.setVisible(series.item.shouldShowSeasonsTabsView)
    }
}
