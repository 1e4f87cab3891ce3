/*
 * Row model for the settings footer, built from a DownloadSettingsState by from().
 */
package by.a1.smartphone.screens.downloads.settings

import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.offline.StorageInfo

import com.talnemex.difflist.WithId

data class DownloadsSettingsFooter(
    val quality: DownloadQuality,
    val wifiOnly: Boolean,
    val shouldShowStorageOptions: Boolean,
    val preferredStorageType: StorageInfo.Type,
) : WithId {

    companion object {
        fun from(state: DownloadSettingsState) = DownloadsSettingsFooter(
            quality = state.quality,
            wifiOnly = state.wifiOnly,
            shouldShowStorageOptions = state.storages.size > 1,
            preferredStorageType = state.preferredStorage
        )
    }

    /**
     * Every instance reports this same id.
     */
    override val id: String = "DownloadsSettingsFooter"
}
