/*
 * Binds one downloaded-episode row: preview, name, number label, a status icon with its tint, and
 * a progress bar. Every value comes from the bound DownloadsEpisode, and clicks are passed on
 * through the given callback.
 */
package by.a1.smartphone.screens.downloads.series

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View

import androidx.core.widget.ImageViewCompat

import by.a1.common.utils.ViewBindingViewHolder
import by.a1.commonUtils.theme.getColor
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemSeriesDownloadsEpisodeBinding

import com.talnemex.kotlin.extensions.view.setVisible

class DownloadsEpisodeViewHolder(
    view: View,
    onItemClick: (DownloadsEpisode) -> Unit
) : ViewBindingViewHolder<ItemSeriesDownloadsEpisodeBinding, DownloadsEpisode>(
    ItemSeriesDownloadsEpisodeBinding.bind(view),
    onItemClick
) {
    private val preview = binding.preview
    private val icon = binding.icon
    private val progress = binding.progress
    private val name = binding.name
    private val number = binding.number

    override fun bind(item: DownloadsEpisode) {
        preview.setImageSource(item.episode.previewUrl)
        name.text = item.episode.name
        number.text = item.episode.numberLabel(number.context)

        val downloadInfo = item.downloadInfo
        // Order matters: canPause is checked before isPaused, so a download that reports both
        // shows as downloading. The error icon appears only for a download that is neither running
        // nor paused and cannot be watched. No download info means the episode has not been
        // downloaded.
        val iconRes = when {
            downloadInfo == null -> R.drawable.ic_icon_download
            downloadInfo.canPause -> R.drawable.ic_icon_downloading
            downloadInfo.isPaused -> R.drawable.ic_icon_download_pause
            !downloadInfo.isAvailableToWatch -> R.drawable.ic_error_outline
            else -> R.drawable.ic_icon_check_circle
        }
        icon.setImageResource(iconRes)
        // The tint is chosen by comparing the picked resource, so only the error icon gets
        // colorError, with red as the fallback. Every other icon gets colorOnBackground, with
        // black as the fallback.
        val iconColor = if (iconRes == R.drawable.ic_error_outline) {
            context.theme.getColor(R.attr.colorError, Color.RED)
        } else {
            context.theme.getColor(R.attr.colorOnBackground, Color.BLACK)
        }
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(iconColor))

        // Progress is shown only while the download is still running
        val showProgress = downloadInfo?.takeIf { it.canPause }?.percentsDownloaded
        progress.setVisible(showProgress != null)
        // Resetting to 0 keeps a reused holder from showing the previous row's percentage.
        progress.progress = showProgress ?: 0
    }
}
