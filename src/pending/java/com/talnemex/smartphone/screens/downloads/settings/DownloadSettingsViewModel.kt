/*
 * Builds the download settings screen state from the loaded storage list and three global settings
 * flows, and writes each user choice back into those flows. The storage list loads once on the IO
 * dispatcher when the model is created. Until that load finishes, emitState does nothing, so the
 * state flow stays null. After it, every setter updates one settings flow and publishes a complete
 * new snapshot.
 */
package com.talnemex.smartphone.screens.downloads.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.offline.StorageInfo
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import downloadsettings.QualitySettings
import downloadsettings.WifiOnlySettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storagesettings.StorageTypeSettings
import toothpick.Scope

class DownloadSettingsViewModel(scope: Scope) : ViewModel() {
    private val downloadsManager = scope.getInstance(DownloadsManager::class.java, null)
    private val uiState = MutableStateFlow<DownloadSettingsUiState?>(null)
    /**
     * Returns the MutableStateFlow itself rather than a read-only view of it.
     */
    fun getUiState(): MutableStateFlow<DownloadSettingsUiState?> = uiState
    /**
     * Stays null until the IO load finishes, and emitState reads null as "not ready yet".
     */
    private var storages: List<StorageInfo>? = null

    init {
        // Storages are loaded off the main thread; the state is published once they are known.
        viewModelScope.launch(stubExceptionHandler()) {
            withContext(Dispatchers.IO) {
                storages = downloadsManager.getStorageInfos()
            }
            // This runs back on the launching context only after withContext returns, so storages
            // is already set when the first state is built.
            emitState()
        }
    }

    fun selectStorage(storageInfo: StorageInfo) {
        StorageTypeSettings.state.value = storageInfo.type
        emitState()
    }

    fun selectQuality(quality: DownloadQuality) {
        QualitySettings.state.value = quality
        emitState()
    }

    fun setWifiOnly(wifiOnly: Boolean) {
        WifiOnlySettings.state.value = wifiOnly
        emitState()
    }

    private fun emitState() {
        // Choices made before storages load still update the settings flows, and the first emit
        // from init then includes them.
        val storages = storages ?: return
        // Each settings value is read with !!, so all three settings flows must hold a non-null
        // value here or this call throws.
        uiState.value =
            DownloadSettingsUiState(
                storages = storages,
                storageType = StorageTypeSettings.state.value!!,
                quality = QualitySettings.state.value!!,
                wifiOnly = WifiOnlySettings.state.value!!
            )
    }
}
