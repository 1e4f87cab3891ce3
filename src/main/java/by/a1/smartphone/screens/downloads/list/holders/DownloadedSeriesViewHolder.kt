/*
 * Shows a downloaded series as one row with its title, preview and an episode count, using a fixed
 * play icon.
 */
package by.a1.smartphone.screens.downloads.list.holders

import android.view.View
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemDownloadItemBinding
import by.a1.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.kotlin.extensions.view.string

class DownloadedSeriesViewHolder(
    root: View,
    onItemClick: ((DownloadedItem.Series) -> Unit)? = null
) : ViewBindingViewHolder<ItemDownloadItemBinding, DownloadedItem.Series>(
    ItemDownloadItemBinding.bind(root), onItemClick) {

    /**
     * These are set once at creation because bind only rewrites the title, preview and info text.
     */
    init {
        with(binding) {
            downloadProgress.setVisible(false)
            subtitle.setVisible(false)
            icon.setImageResource(R.drawable.ic_download_play)
        }
    }

    override fun bind(item: DownloadedItem.Series) {
        with (binding) {
            title.text = item.name
            preview.setImageSource(item.preview)

            // Any unavailable episode switches the text to the unavailable count: 5 downloaded
            // with 2 unavailable shows 2, while 5 with 0 shows 5.
            this.info.text = if (item.unavailableEpisodesCount == 0) {
                this.info.string(R.string.downloaded_number_or_episodes,
                    item.downloadedEpisodesCount)
            } else {
                this.info.string(R.string.unavailable_number_or_episodes,
                    item.unavailableEpisodesCount)
            }
        }
    }
}
