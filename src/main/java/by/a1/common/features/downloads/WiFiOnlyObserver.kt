/*
 * Feeds the connection status and the wifi-only preference through the validity helpers into
 * ValidityCollector.
 */
package by.a1.common.features.downloads

import com.talnemex.connectivity.ConnectionManager

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest

/**
 * Observes connection status and wifi-only preference to control downloads validity.
 */
internal suspend fun DownloadsManager.observeConnectionValidity(wiFiOnlyFlow: StateFlow<Boolean>) {
    // Any changed pair emits false at once, and true only after 5 seconds without change, because
    // flatMapLatest cancels the pending true.
    ConnectionManager.connectionStatusFlow.combine(wiFiOnlyFlow, ::connectionValidity)
        .distinctUntilChanged().flatMapLatest(::validityFlowFor)
        .distinctUntilChanged().collect(ValidityCollector(this))
}
