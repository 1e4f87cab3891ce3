/*
 * Shows one season's episodes as a nested two-column grid inside a RecyclerView row. The click
 * callback from the constructor goes to each DownloadsEpisodeViewHolder that the DiffAdapter
 * creates. bind only hands the season's episode list to that adapter, so the grid keeps its setup
 * across rebinds and just receives new items.
 */
package by.a1.smartphone.screens.downloads.series

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemSeriesDownloadsEpisodesBinding

import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation

class DownloadsSeasonViewHolder(
    itemView: View,
    onEpisodeClick: (DownloadsEpisode) -> Unit,
) : ViewBindingViewHolder<ItemSeriesDownloadsEpisodesBinding, DownloadsSeason>(
    ItemSeriesDownloadsEpisodesBinding.bind(itemView),
) {
    /**
     * The item view is bound a second time here to reach the inner list, separately from the
     * binding passed to the superclass.
     */
    private val list: RecyclerView = ItemSeriesDownloadsEpisodesBinding.bind(itemView).list
    private val adapter: DiffAdapter = DiffAdapter.create {
        register<DownloadsEpisode>(R.layout.item_series_downloads_episode) { view ->
            DownloadsEpisodeViewHolder(view, onEpisodeClick)
        }
    }

    /**
     * This runs once per holder, so a recycled holder keeps the same grid and adapter, and later
     * seasons only change the items that bind supplies.
     */
    init {
        list.layoutManager = GridLayoutManager(itemView.context, 2)
        list.adapter = adapter
        list.isNestedScrollingEnabled = true
        list.disableDefaultChangeAnimation()
    }

    override fun bind(item: DownloadsSeason) {
        adapter.showItems(item.episodes)
    }
}
