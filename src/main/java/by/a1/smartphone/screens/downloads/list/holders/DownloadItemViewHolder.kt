/*
 * Fills one row of the downloads list from a DownloadItem: preview, title, a subtitle chosen by
 * item kind, a progress bar, a state icon and a coloured status line. bind hands the item to the
 * private bindItem extension, which writes straight into the row's view binding, so each call
 * overwrites every field it touches.
 */
package by.a1.smartphone.screens.downloads.list.holders

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.offline.DownloadInfo
import by.a1.common.offline.DownloadSize
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.commonUtils.theme.getColor
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemDownloadItemBinding
import by.a1.smartphone.util.getIconRes
import by.a1.smartphone.util.getStatusRes
import com.talnemex.kotlin.extensions.view.setVisible

class DownloadItemViewHolder<T : DownloadItem>(
    root: View,
    onItemClick: ((T) -> Unit)? = null
) : ViewBindingViewHolder<ItemDownloadItemBinding, T>(ItemDownloadItemBinding.bind(root), onItemClick) {

    override fun bind(item: T) {
        binding.bindItem(item)
    }

    private fun ItemDownloadItemBinding.bindItem(data: DownloadItem) {
        preview.setImageSource(data.preview)
        title.text = data.name
        // Movies show their genre, episodes their season and episode number, and audio show parts
        // their part number.
        subtitle.text = when (data) {
            is DownloadItem.Movie -> data.genre
            is DownloadItem.Episode -> data.seasonNumberWithEpisode(resources)
            is DownloadItem.AudioShowPart -> data.partNumber(resources)
        }

        val info = data.info
        // The progress bar is shown only while the download can be paused, but its value is set
        // either way.
        this.downloadProgress.setVisible(info.canPause)
        this.downloadProgress.setProgress(info.percentsDownloaded)

        val accessGranted = info.isAccessGrantedForUser
        icon.setColorFilter(
            ContextCompat.getColor(
                icon.context,
                R.color.action_v3
            )
        )
        icon.setImageResource(info.getIconRes())

        val statusText = resources.getString(info.getStatusRes())
        // With no known size, sizeText is null and listOfNotNull leaves just the status text.
        // Otherwise the size divides before it multiplies: 300,000,000 bytes at 40 percent gives
        // 300,000,000 / 100 * 40 = 120,000,000 bytes downloaded.
        val sizeText = info.size?.let {
            // Already downloaded part of the total size
            val downloadSize = DownloadSize.fromBytes(it.bytes / 100 * info.percentsDownloaded)
            resources.getString(R.string.downloaded_size_from_total, downloadSize.format(resources), it.format(resources))
        }
        this.info.text = listOfNotNull(statusText, sizeText).joinToString(" ")
        // The medium-emphasis colour is used only when access is granted and the state is not
        // ERROR. Otherwise the theme's colorError is used, with Color.RED passed as the default.
        this.info.setTextColor(
            if (accessGranted && info.state != DownloadInfo.State.ERROR) {
                ContextCompat.getColor(
                    this.info.context,
                    R.color.on_background_emphasis_medium
                )
            } else {
                getColor(this.info.context.theme, R.attr.colorError, Color.RED)
            }
        )
    }
}
