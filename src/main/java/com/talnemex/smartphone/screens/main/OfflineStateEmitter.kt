/*
 * Emits the offline flag once, as it reads when the call runs.
 */
package com.talnemex.smartphone.screens.main

import by.a1.common.api.offline.OfflineModeManager
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Boolean>.observeOfflineMode() {
    emit(OfflineModeManager.isOffline)
}
