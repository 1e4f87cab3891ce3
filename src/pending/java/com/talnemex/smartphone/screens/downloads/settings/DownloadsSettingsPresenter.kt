/*
 * Drives the downloads settings screen. Once a view attaches, it fetches the storage list from
 * DownloadsManager and renders it with the stored quality and Wi-Fi-only preferences. Each
 * selection writes its preference first and then renders again, so the screen shows the stored
 * values.
 */
package com.talnemex.smartphone.screens.downloads.settings

import com.talnemex.mvp.MvpPresenter
import by.a1.common.offline.StorageInfo
import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.downloads.preferences.DownloadQualityPreference
import by.a1.common.features.downloads.preferences.WiFiOnlyPreference
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class DownloadsSettingsPresenter : MvpPresenter<DownloadsSettingsView>() {

    private var storages: List<StorageInfo>? = null

    /**
     * Renders nothing until storages is loaded or while no view is attached. A choice made earlier
     * is still saved and appears on the next render.
     */
    private fun update() {
        storages?.let {
            view?.run {
                renderState(DownloadsSettingsView.State(
                        it,
                        DownloadQualityPreference.value,
                        WiFiOnlyPreference.value
                ))
            }
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()

        runWhilePresenterAlive {
            storages = KTP.openRootScope().getInstance<DownloadsManager>().getStorageInfos()

            suspendWithView {
                update()
            }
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
}
