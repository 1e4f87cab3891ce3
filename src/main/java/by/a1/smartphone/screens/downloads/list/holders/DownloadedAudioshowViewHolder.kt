/*
 * Shows a downloaded audio show as a list row with only its cover and name.
 */
package by.a1.smartphone.screens.downloads.list.holders

import android.view.View
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemDownloadItemBinding
import by.a1.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.kotlin.extensions.view.setVisible

class DownloadedAudioshowViewHolder(
    root: View,
    onItemClick: ((DownloadedItem.Audioshow) -> Unit)? = null
) : ViewBindingViewHolder<ItemDownloadItemBinding, DownloadedItem.Audioshow>(
    ItemDownloadItemBinding.bind(root), onItemClick) {

    /**
     * The progress bar and icon are hidden once at creation, because bind never touches them and
     * this holder binds only audio shows.
     */
    init {
        with(binding) {
            downloadProgress.setVisible(false)
            icon.setVisible(false)
        }
    }

    override fun bind(item: DownloadedItem.Audioshow) {
        with (binding) {
            preview.setImageSource(item.cover)
            title.text = item.name
        }
    }
}
