/*
 * Loads the list of storages once on the IO dispatcher when the view model is created, then
 * publishes a DownloadSettingsState through lastState. Each select method first writes its
 * preference and then calls update, which rebuilds the whole state from the stored list and the
 * current preference values. Selections made before the storage list arrives are still saved, and
 * the update run at the end of loading picks them up.
 */
package by.a1.smartphone.screens.downloads.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.downloads.preferences.DownloadQualityPreference
import by.a1.common.features.downloads.preferences.WiFiOnlyPreference
import by.a1.common.offline.StorageInfo
import by.a1.common.offline.preferences.PreferredStoragePreference

import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

import toothpick.Scope

class DownloadSettingsViewModel(scope: Scope) : ViewModel() {
    private val downloadsManager: DownloadsManager = scope.getInstance(DownloadsManager::class.java, null)

    /**
     * Stays null until the storage list has loaded; if getStorageInfos throws, update is never
     * reached and this stays null.
     */
    val lastState = MutableStateFlow<DownloadSettingsState?>(null)

    private var storages: List<StorageInfo>? = null

    init {
        viewModelScope.launch(stubExceptionHandler) {
            withContext(Dispatchers.IO) {
                storages = downloadsManager.getStorageInfos()
            }
            update()
        }
    }

    fun selectQuality(quality: DownloadQuality) {
        DownloadQualityPreference.value = quality
        update()
    }

    fun selectWiFiOnly(wifiOnly: Boolean) {
        WiFiOnlyPreference.value = wifiOnly
        update()
    }

    fun selectPreferredStorage(storageInfo: StorageInfo) {
        PreferredStoragePreference.value = storageInfo.type
        update()
    }

    private fun update() {
        // Returns early until storages are loaded, so no state is published with a missing storage
        // list.
        val storages = storages ?: return
        lastState.value =
            DownloadSettingsState(
                storages = storages,
                preferredStorage = PreferredStoragePreference.value,
                wifiOnly = WiFiOnlyPreference.value,
                quality = DownloadQualityPreference.value,
            )
    }
}
