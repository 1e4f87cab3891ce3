/*
 * Backs the downloads list screen. It exposes page state built from ObserveDownloadsState, a
 * shared flow of one-off DownloadsAction events, and a click handler that emits into that flow. On
 * creation it starts two coroutines in viewModelScope: one refreshes content accesses whenever the
 * app goes online and an availability check passes, and the other refreshes expiration once. The
 * item-level methods launch coroutines and return at once, and these coroutines are cancelled when
 * the view model is cleared.
 */
package by.a1.smartphone.screens.downloads.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.api.AvailabilityManager
import by.a1.common.api.offline.OfflineModeManager
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.ui.pagestate.PageStateHandler
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.Scope

/**
 * If no arguments besides scope are passed, both dependencies are resolved from the Toothpick
 * scope.
 */
class DownloadsViewModel(
    scope: Scope,
    private val downloadsManager: DownloadsManager = scope.getInstance(DownloadsManager::class.java, null),
    val observeDownloadsState: ObserveDownloadsState = scope.getInstance(ObserveDownloadsState::class.java, null)
) : ViewModel() {

    val events: MutableSharedFlow<DownloadsAction> = eventFlow()
    val stateHandler: PageStateHandler<DownloadScreenState> = PageStateHandler(observeDownloadsState(), true)
    val onDownloadItemClick: DownloadItemClickHandler

    init {
        // Re-check access to downloaded content each time the app comes back online
        viewModelScope.launch(stubExceptionHandler) {
            // collectLatest cancels an unfinished check or refresh as soon as a new offline-state
            // value arrives.
            OfflineModeManager.offlineStateFlow().collectLatest { isOffline ->
                if (!isOffline) {
                    if (AvailabilityManager.check()) {
                        downloadsManager.refreshDownloadedContentAccesses()
                    }
                }
            }
        }

        viewModelScope.launch(stubExceptionHandler) {
            downloadsManager.refreshDownloadedContentExpiration()
        }

        // This is assigned in init after the launches. It shares viewModelScope and events, so
        // clicks emit into the same flow the screen observes.
        onDownloadItemClick = DownloadItemClickHandler(downloadsManager, viewModelScope, events)
    }

    /**
     * This targets only the given item, unlike the screen-wide expiration refresh started in init.
     */
    fun refreshExpirationDate(item: DownloadItem) {
        viewModelScope.launch(stubExceptionHandler) {
            downloadsManager.refreshExpirationTimeFor(item)
        }
    }

    fun deleteDownload(id: String) {
        viewModelScope.launch(stubExceptionHandler) {
            downloadsManager.deleteDownload(id)
        }
    }
}
