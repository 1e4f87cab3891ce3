/*
 * Shows one downloaded season's episodes as a two-column grid on a pager page. The pager binds a
 * DownloadsSeason, and bind passes its episodes to a diff-based adapter. That adapter builds a
 * DownloadsEpisodeViewHolder for each episode and hands it onEpisodeClick.
 */
package com.talnemex.smartphone.screens.downloads.series

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.utils.ViewHolderPagerAdapter

class DownloadsSeasonViewHolder(
    itemView: View,
    position: Int,
    onEpisodeClick: (DownloadsEpisode) -> Unit,
    onDownloadSeasonClick: (DownloadsSeason) -> Unit
) : ViewHolderPagerAdapter.ViewHolder<DownloadsSeason>(itemView, position) {

    private val list = itemView.findViewById<RecyclerView>(R.id.list)
    /**
     * Every episode cell this adapter creates shares the single click callback captured when the
     * holder is built.
     */
    private val adapter = DiffAdapter.create {
        register<DownloadsEpisode, DownloadsEpisodeViewHolder>(R.layout.item_series_downloads_episode) { DownloadsEpisodeViewHolder(it, onEpisodeClick) }
    }

    init {
        list.layoutManager = GridLayoutManager(itemView.context, 2)
        list.adapter = adapter
        list.isNestedScrollingEnabled = true
        list.disableDefaultChangeAnimation()
    }

    override fun bind(item: DownloadsSeason) {
        // The full episode list is passed on each bind, so the grid always matches the season most
        // recently bound.
        adapter.showItems(item.episodes)
    }
}
