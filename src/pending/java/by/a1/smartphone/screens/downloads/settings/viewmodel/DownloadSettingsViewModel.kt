package by.a1.smartphone.screens.downloads.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.TvApplication
import by.a1.common.configs.ConfigRepository
import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.DownloadReminds
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.downloads.preferences.DownloadQualityPreference
import by.a1.common.features.downloads.preferences.RemindsDownloadsPreference
import by.a1.common.features.downloads.preferences.WiFiOnlyPreference
import by.a1.common.features.downloads.worker.DownloadsRemindWorker
import by.a1.common.offline.StorageInfo
import by.a1.common.offline.preferences.PreferredStoragePreference
import by.a1.smartphone.screens.downloads.settings.model.DownloadSettingsBottomSheetItemData
import by.a1.smartphone.screens.downloads.settings.model.DownloadSettingsState
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.ktp.KTP

class DownloadSettingsViewModel : ViewModel() {
    /**
     * Dependencies come from the root scope, so they are shared beyond this ViewModel.
     */
    private val scope = KTP.openRootScope()
    private val downloadsManager: DownloadsManager = scope.getInstance(DownloadsManager::class.java)
    val configRepository: ConfigRepository = scope.getInstance(ConfigRepository::class.java)
    /**
     * Stays null until the IO load finishes. While it is null, update() does nothing and lastState
     * stays null.
     */
    private var storages: List<StorageInfo>? = null
    val lastState: MutableStateFlow<DownloadSettingsState?> = stateFlow(null)

    init {
        viewModelScope.launch(stubExceptionHandler) {
            withContext(Dispatchers.IO) {
                // The storage lookup runs off the main thread. update() runs only after it
                // returns.
                storages = downloadsManager.getStorageInfos()
            }
            update()
        }
    }

    private fun selectQuality(downloadQuality: DownloadQuality) {
        DownloadQualityPreference.value = downloadQuality
        update()
    }

    /**
     * A missing config value falls back to 0.
     */
    val testRemindsNotificationTime: Int
        get() = configRepository.androidConfig.testRemindsDownloadsNotificationTimeInMinutes ?: 0

    fun selectWiFiOnly(wifiOnly: Boolean) {
        WiFiOnlyPreference.value = wifiOnly
        update()
    }

    private fun selectPreferredStorage(storageInfo: StorageInfo) {
        PreferredStoragePreference.value = storageInfo.type
        update()
    }

    private fun selectReminds(reminds: DownloadReminds) {
        RemindsDownloadsPreference.value = reminds
        // The preference is written first so the rescheduled worker reads the new remind setting.
        DownloadsRemindWorker.rescheduleReminderWorker(
            TvApplication.instance.applicationContext
        )
        update()
    }

    fun resolveBottomSheetItemData(
        item: Any,
        currentQuality: DownloadQuality,
        currentStorageType: StorageInfo.Type,
        currentReminds: DownloadReminds
    ): DownloadSettingsBottomSheetItemData {
        // Unknown item types get resource 0, are never selected and do nothing on click.
        val nameRes = when (item) {
            is DownloadQuality -> item.titleRes
            is StorageInfo -> item.type.titleRes
            is DownloadReminds -> item.titleRes
            else -> 0
        }
        val isSelected = when (item) {
            is DownloadQuality -> currentQuality.name == item.name
            is StorageInfo -> currentStorageType == item.type
            is DownloadReminds -> currentReminds.name == item.name
            else -> false
        }
        // The lambda keeps this item and runs only when the row is tapped.
        val onClick = {
            when (item) {
                is DownloadQuality -> selectQuality(item)
                is StorageInfo -> selectPreferredStorage(item)
                is DownloadReminds -> selectReminds(item)
                else -> {
                    //do nothing
                }
            }
        }
        return DownloadSettingsBottomSheetItemData(nameRes, isSelected, onClick)
    }

    private fun update() {
        // Selections made before storages load are saved but show up only once loading ends.
        storages?.let { storages ->
            val preferredStorage = PreferredStoragePreference.value
            val wifiOnly = WiFiOnlyPreference.value
            val downloadQuality = DownloadQualityPreference.value
            val reminds = RemindsDownloadsPreference.value
            // With a single storage this is false and the storage options stay hidden.
            val hasSeveralOptions = storages.size > 1
            lastState.value = DownloadSettingsState(
                storages,
                preferredStorage,
                downloadQuality,
                wifiOnly,
                reminds,
                hasSeveralOptions
            )
        }
    }
}
