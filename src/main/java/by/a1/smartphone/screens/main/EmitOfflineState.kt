/*
 * Emits the current OfflineModeManager.isOffline flag once to the given collector.
 */
package by.a1.smartphone.screens.main

import by.a1.common.api.offline.OfflineModeManager
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitOfflineState(collector: FlowCollector<Boolean>) {
    collector.emit(OfflineModeManager.isOffline)
}
