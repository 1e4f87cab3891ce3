/*
 * Binds a downloaded movie into a list row: preview, title, genre, an error marker and one info
 * line. When the user has access, the info line joins size, quality and the time left before
 * expiry; otherwise it shows a short unavailable text. A single error flag drives both the marker
 * and the text colour.
 */
package by.a1.smartphone.screens.downloads.list.holders

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.StorageTimeUtils
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.commonUtils.theme.getColor
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemDownloadItemBinding
import by.a1.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.kotlin.extensions.view.string

class DownloadedMovieViewHolder(
    root: View,
    onItemClick: ((DownloadedItem.Movie) -> Unit)? = null
) : ViewBindingViewHolder<ItemDownloadItemBinding, DownloadedItem.Movie>(
    ItemDownloadItemBinding.bind(root), onItemClick) {

    init {
        with(binding) {
            downloadProgress.setVisible(false)
            icon.setVisible(false)
        }
    }

    override fun bind(item: DownloadedItem.Movie) {
        val data = item.item

        // The row counts as an error when the movie cannot be watched or its download failed,
        // whatever the access state.
        val showAsError = data.info.isAvailableToWatch.not() || data.info.isFailed
        with (binding) {
            preview.setImageSource(data.preview)
            title.text = data.name
            subtitle.text  = data.genre
            error.setVisible(showAsError)

            this.info.text = if (data.info.isAccessGrantedForUser) {
                // A missing quality is shown as LOW, and an unknown size becomes an empty string,
                // so the formatted text keeps all three slots.
                val quality = data.quality ?: DownloadQuality.LOW
                val qualityName = this.info.resources.getString(quality.shortTitleRes)
                val sizeStr = data.info.size?.format(this.info.resources) ?: ""
                val expireTextStr = StorageTimeUtils.timeLeftBeforeExpirationText(this.info.resources, item.expiresAt, data.info.isFailed)

                this.info.string(R.string.downloaded_item_size_quality_and_status,
                    sizeStr, qualityName, expireTextStr)
            } else {
                this.info.string(R.string.unavailable_for_this_user_short)
            }
            // The colour follows showAsError only, so the unavailable-for-user text stays medium
            // emphasis when the movie is watchable and not failed.
            this.info.setTextColor(if (showAsError) {
                getColor(this.info.context.theme, R.attr.colorError, Color.RED)
            } else {
                ContextCompat.getColor(this.info.context, R.color.on_background_emphasis_medium)
            })
        }
    }
}
