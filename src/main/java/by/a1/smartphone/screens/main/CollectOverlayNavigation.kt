/*
 * Sends the activity to the offline page each time the combined offline, overlay and graph flags
 * pass offlineNavigationCondition; combine emits nothing until all three flows have emitted.
 */
package by.a1.smartphone.screens.main

import by.a1.common.api.offline.OfflineModeManager
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart

internal suspend fun collectOverlayNavigation(activity: MainActivity) {
    // onStart emits the current offline flag unmapped, so that first value skips the connection
    // wait.
    combine(
        OfflineModeManager
            .offlineStateFlow()
            .mapLatest(::waitForConnectionIfOffline)
            .onStart { emitOfflineState(this) },
        activity.overlayPlayerState.mapState().distinctUntilChanged(),
        activity.isGraphSet,
    ) { isOffline, isOverlayOpen, isGraphSet ->
        offlineNavigationCondition(isOffline, isOverlayOpen, isGraphSet)
    }
        .filter { it }
        .collect(OfflineNavigationCollector(activity))
}
