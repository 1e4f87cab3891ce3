/*
 * Binds a downloaded episode, wrapped in DownloadedItemExt with its access data, into a series
 * row: title, preview, size, and an expiry line that becomes an access error when the item is not
 * allowed. The expiry text is worked out first and the access check runs after it, so an error
 * message replaces the expiry text.
 */
package by.a1.smartphone.screens.downloads.list.holders

import android.view.View
import androidx.core.view.isVisible
import by.a1.common.content.base.getErrorRes
import by.a1.common.helpers.time.ExpirationTimeTextUtils
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemDownloadedSeriesBinding
import by.a1.smartphone.screens.downloads.list.DownloadedItem
import by.a1.smartphone.screens.downloads.list.DownloadedItemExt
import com.talnemex.kotlin.extensions.view.setVisible
import java.util.Date

class DownloadedEpisodeViewHolder(
    root: View,
    onItemClick: ((DownloadedItemExt) -> Unit)? = null
) : ViewBindingViewHolder<ItemDownloadedSeriesBinding, DownloadedItemExt>(
    ItemDownloadedSeriesBinding.bind(root), onItemClick) {

    init {
        binding.downloadProgress.setVisible(false)
        with(binding.subtitle) {
            setVisible(false)
        }
    }

    override fun bind(itemWithData: DownloadedItemExt) {
        // The wrapped item must be a DownloadedItem.Episode; any other kind makes this cast throw
        // ClassCastException.
        val data = itemWithData.item as DownloadedItem.Episode
        with (binding) {
            title.text = data.name
            preview.setImageSource(data.item.preview)
            data.item.info.size?.let { info.text = it.format(resources) }
            // The line is hidden first so that a row reused from an earlier episode does not keep
            // its expiry line; only a future expiresAt turns it back on.
            expireInfo.isVisible = false
            data.item.info.accessItem?.let { accessItem ->
                accessItem.expiresAt?.takeIf {
                    it > Date()
                }?.let {
                    expireInfo.text = ExpirationTimeTextUtils.formatExpirationTime(
                        resources, it.time, false
                    )
                    expireInfo.isVisible = true
                }
            }
            // A missing accessItem counts as not allowed, which shows the warning icon.
            val allowed = itemWithData.accessItem?.allowed == true
            expireWarning.isVisible = !allowed
            if (!allowed) {
                getErrorRes(itemWithData.accessItem)?.let {
                    expireInfo.text = resources.getString(it)
                }
            }
            // This assignment decides the final visibility: expireInfo shows when access is
            // not allowed, or when the expiry branch above made it visible.
            expireInfo.isVisible = allowed.not() || expireInfo.isVisible
        }
    }
}
