/*
 * A snapshot of the download settings for display: the known storages, the chosen storage type,
 * quality, the Wi-Fi-only flag, reminders, and whether storage options should show.
 */
package by.a1.smartphone.screens.downloads.settings.model

import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.DownloadReminds
import by.a1.common.offline.StorageInfo

data class DownloadSettingsState(
    val storages: List<StorageInfo>,
    val preferredStorage: StorageInfo.Type,
    val quality: DownloadQuality,
    val wifiOnly: Boolean,
    val reminds: DownloadReminds,
    val shouldShowStorageOptions: Boolean
)
