/*
 * Opens a URL taken from the loaded config on the main thread, or runs the offline callback
 * instead when offline mode is on before or after the config loads.
 */
package com.talnemex.features.about

import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.OfflineModeManager
import by.a1.common.configs.ConfigItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NavigateToWebPageFormConfigInteractor(
    private val doIfOffline: () -> Unit = {},
    private val goToUrl: (String) -> Unit,
) {

    suspend fun navigateToUrl(getUrl: ConfigItem.() -> String?) {
        if (OfflineModeManager.isOffline) {
            withContext(Dispatchers.Main) { doIfOffline() }
            return
        }
        // Suspends until the config source emits; a null or blank URL falls through to the check
        // below.
        val config = ConfigManager.configAsync.toSingle().await()

        config.getUrl()?.takeIf { it.isNotBlank() }?.let {
            withContext(Dispatchers.Main) { goToUrl(it) }
            return
        }

        // Offline mode may have switched on during the await; otherwise the call ends with neither
        // callback run.
        if (OfflineModeManager.isOffline)
            withContext(Dispatchers.Main) { doIfOffline() }
    }
}
