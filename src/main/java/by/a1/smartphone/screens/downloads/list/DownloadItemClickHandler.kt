/*
 * Turns a tap on a download entry into a single response: an unavailability notice, a resume, a
 * pause, or a play-or-dialog decision for a finished download. Decisions go out as DownloadsAction
 * events on the shared flow. Manager calls and the check for a finished item run in coroutines on
 * the given scope, so invoke returns at once.
 */
package by.a1.smartphone.screens.downloads.list

import by.a1.common.api.AvailabilityManager
import by.a1.common.content.ContentIdentity
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.features.downloads.DownloadsManager
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class DownloadItemClickHandler(
    val downloadsManager: DownloadsManager,
    val scope: CoroutineScope,
    val events: MutableSharedFlow<DownloadsAction>
) {

    /**
     * Conditions are tested in order, so denied access wins over download state, and canPause is
     * consulted before isCompleted.
     */
    operator fun invoke(item: DownloadItem) {
        val info = item.info
        with(item) {
            when {
                !info.isAccessGrantedForUser -> {
                    // For an audio show part, the event carries the parent show's identity rather
                    // than the part's own.
                    val playActionIdentity = when (this) {
                        is DownloadItem.AudioShowPart -> ContentIdentity.audioshow(showId)
                        else -> identity
                    }
                    events.tryEmit(ShowUnavailableForUser(item to playActionIdentity))
                }

                info.isPaused -> {
                    // The Wi-Fi notice is emitted before the resume is launched.
                    events.tryEmit(NotifyIfWiFiUnavailable)
                    scope.launch(stubExceptionHandler) {
                        downloadsManager.resumeDownload(item.id)
                    }
                }

                info.canPause -> scope.launch(stubExceptionHandler) {
                    downloadsManager.pauseDownload(item.id)
                }

                info.isCompleted -> scope.launch(stubExceptionHandler) {
                    // Each flow emits once, so combine yields one pair after both the connectivity
                    // check and the access lookup finish.
                    flow { emit(AvailabilityManager.check()) }
                        .combine(flow { emit(downloadsManager.getContentAccessesForItems(listOf(item))) }) { hasInternetConnection, itemsAccess ->
                            hasInternetConnection to itemsAccess
                        }
                        .catch {
                            // If either call throws, the decision falls back to local state alone.
                            Log.e(it)
                            if (!info.isExpired && !info.isFailed) {
                                events.tryEmit(PlayOffline(item.identity))
                            } else {
                                events.tryEmit(ShowExpiredAndCannotConnectDialog(item))
                            }
                        }
                        .collectLatest { (isNetworkAvailable, itemsAccess) ->
                            if (isNetworkAvailable && itemsAccess[item.id]?.allowed != true) {
                                // Unlike the tryEmit calls, emit suspends until the event is
                                // accepted.
                                events.emit(SubscriptionInactiveDialog(item))
                            } else {
                                if (!info.isExpired && !info.isFailed) {
                                    events.tryEmit(PlayOffline(item.identity))
                                } else {
                                    events.tryEmit(ShowExpiredDialog(item))
                                }
                            }
                        }
                }
            }
        }
    }
}
