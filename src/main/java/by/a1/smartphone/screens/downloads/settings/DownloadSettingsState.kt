/*
 * Immutable snapshot of the download settings: available storages, preferred storage type,
 * download quality and the Wi-Fi-only flag.
 */
package by.a1.smartphone.screens.downloads.settings

import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.offline.StorageInfo

data class DownloadSettingsState(
    val storages: List<StorageInfo>,
    val preferredStorage: StorageInfo.Type,
    val quality: DownloadQuality,
    val wifiOnly: Boolean,
)
