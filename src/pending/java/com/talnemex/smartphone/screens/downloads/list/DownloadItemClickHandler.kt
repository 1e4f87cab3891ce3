/*
 * Turns a tap on a download list row into an action, depending on the item's download state. A
 * not-allowed item is handed to the UI to open, a stopped one is resumed and a downloading one is
 * paused. A completed item is opened only after a geo check and an access fetch agree. Results
 * reach the UI through the shared events flow, and manager calls run in coroutines on the given
 * scope.
 */
package com.talnemex.smartphone.screens.downloads.list

import com.talnemex.common.api.AvailabilityManager
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.kotlin.extensions.coroutine.suspendAsFlow
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class DownloadItemClickHandler(
    val downloadsManager: DownloadsManager,
    private val scope: CoroutineScope,
    val events: MutableSharedFlow<DownloadItemEvent>,
) {

    fun handleClick(item: DownloadItem) {
        val downloadInfo = item.downloadInfo
        // The not-allowed case is tested first, so the stopped, downloading and completed branches
        // only apply to allowed items, and an item matching no flag does nothing.
        if (!downloadInfo.isAllowed) {
            // An audioshow part opens its parent audioshow rather than the part itself.
            val identity = if (item is DownloadItem.AudioShowPartDownloadItem) {
                ContentIdentity.audioshow(item.audioshow)
            } else {
                item.identity
            }
            events.tryEmit(DownloadItemEvent.OpenItem(item to identity))
            return
        } else if (downloadInfo.isStopped) {
            // The UI update event is emitted before the resume coroutine starts, so it does not
            // wait for resumeDownload.
            events.tryEmit(DownloadItemEvent.UpdateOnResume)
            scope.launch(stubExceptionHandler) {
                downloadsManager.resumeDownload(item.id)
            }
            return
        } else if (downloadInfo.isDownloading) {
            scope.launch(stubExceptionHandler) {
                downloadsManager.pauseDownload(item.id)
            }
            return
        } else if (downloadInfo.isCompleted) {
            scope.launch(stubExceptionHandler) {
                // Geo restriction check paired with the item's access before opening it
                combine(
                    suspendAsFlow { AvailabilityManager.check() },
                    suspendAsFlow {
                        downloadsManager.fetchAccessesForItems(listOf(item))
                    }
                ) { isGeoRestricted, accessMap -> isGeoRestricted to accessMap }
                    .catch {
                        Log.e(it)
                        // If the geo check or the access fetch fails, the choice falls back to the
                        // cached downloadInfo flags: an access error for expired or failed access,
                        // otherwise the content opens.
                        if (downloadInfo.isAccessExpired || downloadInfo.isFailedAccess) {
                            events.tryEmit(DownloadItemEvent.ShowAccessError(item))
                        } else {
                            events.tryEmit(DownloadItemEvent.OpenContent(item.identity))
                        }
                    }
                    .collectLatest { (isGeoRestricted, accessMap) ->
                        if (isGeoRestricted && accessMap[item.id]?.allowed != true) {
                            // emit suspends until there is buffer room, while the tryEmit calls
                            // return false and drop the event when there is none.
                            events.emit(DownloadItemEvent.ShowGeoRestricted(item))
                        } else if (downloadInfo.isAccessExpired || downloadInfo.isFailedAccess) {
                            events.tryEmit(DownloadItemEvent.ShowExpired(item))
                        } else {
                            events.tryEmit(DownloadItemEvent.OpenContent(item.identity))
                        }
                    }
            }
        }
    }
}
