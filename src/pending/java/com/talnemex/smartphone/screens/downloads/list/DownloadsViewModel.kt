/*
 * Backs the downloads list screen by feeding a page state handler from the observed downloads
 * state and sharing one event flow with the click handler. On creation it starts two coroutines
 * that refresh download accesses and expirations, and it runs deletions and per-item expiration
 * refreshes in the view model's scope.
 */
package com.talnemex.smartphone.screens.downloads.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.api.AvailabilityManager
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.utils.FlowFactory
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class DownloadsViewModel(
    scope: Scope,
    private val downloadsManager: DownloadsManager = scope.getInstance(),
    val observeDownloadsState: ObserveDownloadsState = scope.getInstance(),
) : ViewModel() {

    val stateFlow = FlowFactory.eventFlow<DownloadsListState>()

    val stateHandler = PageStateHandler<DownloadsListItem>(
        observeDownloadsState.observeState(),
        true,
    )

    init {
        // Refresh download accesses whenever the app is online and the service is available.
        viewModelScope.launch(stubExceptionHandler(this)) {
            // This collection lasts as long as the view model, so every offline-state emission can
            // trigger another access refresh.
            OfflineModeManager.offlineStateFlow().collect { isOffline ->
                if (!isOffline && AvailabilityManager.check()) {
                    downloadsManager.refreshDownloadedContentAccesses()
                }
            }
        }

        // This is a separate coroutine because the collect above never returns, so code after it
        // would never run.
        viewModelScope.launch(stubExceptionHandler(this)) {
            downloadsManager.refreshDownloadedContentExpiration()
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so stateFlow is already set
     * when it is passed here.
     */
    val clickHandler = DownloadItemClickHandler(
        downloadsManager,
        viewModelScope,
        stateFlow
    )

    fun deleteDownload(id: String) {
        // This is fire-and-forget, and a failure goes to the stub handler instead of back to the
        // caller.
        viewModelScope.launch(stubExceptionHandler(this)) {
            downloadsManager.deleteDownload(id)
        }
    }

    fun refreshExpirationDate(item: DownloadItem) {
        viewModelScope.launch(stubExceptionHandler(this)) {
            downloadsManager.refreshExpirationTimeFor(item)
        }
    }

}
