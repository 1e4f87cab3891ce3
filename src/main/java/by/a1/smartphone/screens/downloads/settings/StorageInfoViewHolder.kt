/*
 * Fills one settings row with a storage volume's usage: used and total space in gigabytes, a
 * two-layer progress bar, the volume's title and this app's download size. The header text is set
 * once at construction using the app name. Everything else is recomputed from the wrapper's
 * StorageInfo on each bind.
 */
package by.a1.smartphone.screens.downloads.settings

import android.view.View
import android.widget.TextView
import by.a1.common.offline.DownloadSize
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemDownloadsSettingsStorageInfoBinding
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talnemex.kotlin.extensions.view.setVisible

class StorageInfoViewHolder(itemView: View) :
    ViewBindingViewHolder<ItemDownloadsSettingsStorageInfoBinding, StorageInfoWrapper>(
        ItemDownloadsSettingsStorageInfoBinding.bind(itemView)
    ) {

    private val downloadsHeader: TextView = binding.yourDownloadsHeader
    private val storageName = binding.storageName
    private val usedSpaceLabel: TextView = binding.usedSpaceLabel
    private val totalSpaceLabel: TextView = binding.totalSpaceLabel
    private val usedSpaceProgress: LinearProgressIndicator = binding.usedSpaceProgress
    /**
     * This field reads the same binding view as downloadsHeader. That one gets its text in init,
     * while this one is shown or hidden in bind.
     */
    private val yourDownloadsHeader: TextView = binding.yourDownloadsHeader
    private val yourDownloadsLabel: TextView = binding.yourDownloadsLabel

    init {
        val appName = resources.getString(R.string.app_name)
        downloadsHeader.text = resources.getString(R.string.your_downloads, appName)
    }

    override fun bind(wrapper: StorageInfoWrapper) {
        val storageInfo = wrapper.storageInfo
        val freeBytes = storageInfo.freeBytes
        val totalBytes = storageInfo.totalBytes
        // For example, 64 GB total with 24 GB free gives 40 GB used.
        val usedBytes = totalBytes - freeBytes
        val usedSpaceGb = DownloadSize.fromBytes(usedBytes)
        val totalSpaceGb = DownloadSize.fromBytes(totalBytes)
        val appUsedSpaceMb = DownloadSize.fromBytes(storageInfo.usedByAppBytes).mb

        usedSpaceLabel.text = resources.getString(R.string.gigabytes, usedSpaceGb.gb)
        totalSpaceLabel.text = resources.getString(R.string.gigabytes, totalSpaceGb.gb)

        // An empty total would make the percentage math below divide by zero, so both bars are
        // cleared instead.
        if (totalBytes == 0L) {
            usedSpaceProgress.progress = 0
            usedSpaceProgress.secondaryProgress = 0
        } else {
            // Primary bar shows this app's share, secondary bar the whole used space
            val usedByAppBytes = storageInfo.usedByAppBytes
            val totalBytesInternal = storageInfo.totalBytes
            val maxPercent = 100L
            // Integer division truncates the share. For example, 2 GB of 64 GB gives 200 / 64 = 3,
            // and 40 GB used gives a secondary value of 62.
            usedSpaceProgress.progress = (usedByAppBytes * maxPercent / totalBytesInternal).toInt()
            usedSpaceProgress.secondaryProgress = (usedBytes * maxPercent / totalBytesInternal).toInt()
        }

        storageName.setText(storageInfo.type.titleRes)
        // The label and header appear only when the app's usage in megabytes is above zero.
        yourDownloadsLabel.setVisible(appUsedSpaceMb > 0)
        yourDownloadsHeader.setVisible(appUsedSpaceMb > 0)
        yourDownloadsLabel.text = resources.getString(R.string.megabytes, appUsedSpaceMb)
    }
}
