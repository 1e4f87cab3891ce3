/*
 * Renders a per-item download button and connects a dialog holder to the one-shot events a
 * DownloadContentHandler publishes. DownloadButton reads the handler's info map as Compose state.
 * It picks an icon and a click action from the item's download info, and the click action runs
 * only through the caller's sign-in wrapper. initDownloadContentHolder builds a
 * DownloadDialogHolder around the handler's pause, resume, delete, renew and open callbacks, and
 * returns it for use with DownloadButton. On each composition it collects every event state, shows
 * the matching dialog or callback, then resets that state to null.
 */
package com.talnemex.common.content.downloads

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onRemeasured
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import com.talnemex.common.DrawableRes
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.dialog.DownloadDialogHolder
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.features.downloads.ContentItem
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.helpers.showExpiredAndCannotConnectDialogFor
import com.talnemex.common.helpers.showExpiredDialogFor
import com.talnemex.common.helpers.showSubscriptionInactiveDialog
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.utils.iconTint

/**
 * Emits nothing when the handler's info map is still null or when the item can't be downloaded.
 * Otherwise it shows exactly one icon, with one action for it.
 */
@Composable
fun DownloadButton(
    downloadHandler: DownloadContentHandler,
    dialogsHolder: DownloadDialogHolder,
    item: ContentItem,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colors.iconTint,
    runIfAuthorizedOrSignIn: (() -> Unit) -> Unit
) {
    val downloadInfo = downloadHandler.downloadInfoMap.collectAsState().value
        ?: return
    // An item with no entry in the map counts as never downloaded, which selects the plain
    // download icon below.
    val info = downloadInfo[item.id]
    // Stays null when there is no info, and canBeDownloaded receives that null unchanged.
    val accessItem = info?.accessItem?.allowed

    if (!downloadHandler.canBeDownloaded(item, accessItem)) return

    // The checks run in a fixed priority: permission, expiry, error, in progress, paused, and
    // otherwise completed. So an expired item that is also downloading still shows the lock and
    // the renew dialog. An errored item also shows the lock but opens the active-download options.
    val (drawable, actionToDo) = if (info == null) {
        DrawableRes.DOWNLOAD to {
            downloadHandler.startDownload(item)
        }
    } else if (!info.isAllowed) {
        DrawableRes.LOCKED to {
            dialogsHolder.showUnavailableForUser(item)
        }
    } else if (info.isAccessExpired) {
        DrawableRes.LOCKED to {
            dialogsHolder.showRenewDownloadDialog(item, info)
        }
    } else if (info.state == DownloadInfo.State.ERROR) {
        DrawableRes.LOCKED to {
            dialogsHolder.showActiveDownloadOptions(item, info)
        }
    } else if (info.isDownloading) {
        DrawableRes.DOWNLOADING to {
            dialogsHolder.showActiveDownloadOptions(item, info)
        }
    } else if (info.isStopped) {
        DrawableRes.PAUSED to {
            dialogsHolder.showActiveDownloadOptions(item, info)
        }
    } else {
        DrawableRes.COMPLETED to {
            dialogsHolder.showCompletedDownloadOptions(item)
        }
    }

    // The chosen action is never called directly. It is passed to runIfAuthorizedOrSignIn, which
    // decides whether to invoke it. The lambda is remembered per pair of wrapper and action.
    val onClick = remember(runIfAuthorizedOrSignIn, actionToDo) {
        {
            runIfAuthorizedOrSignIn(actionToDo)
        }
    }

    Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.Center) {
        // Starts at zero, so the progress ring has no size until the IconButton reports its first
        // measurement.
        var stateIconSize by remember { mutableStateOf(IntSize.Zero) }
        // The progress ring follows the measured size of the icon button
        val iconSize = with(LocalDensity.current) {
            DpSize(stateIconSize.width.toDp(), stateIconSize.height.toDp())
        }
        // The ring is drawn only in the downloading state. Progress is the percent divided by 100,
        // so 42.5 gives 0.425, and a missing percent gives 0.
        if (drawable == DrawableRes.DOWNLOADING) {
            CircularProgressIndicator(
                progress = (info?.percentsDownloaded ?: 0f) / 100f,
                modifier = Modifier.size(iconSize).padding(10.dp),
                color = tint,
                strokeWidth = 2.dp,
            )
        }
        // The caller's modifier is applied to the button, not the Box. onRemeasured writes the
        // measured size into state, and that recomposes the ring to match.
        IconButton(
            onClick = onClick,
            modifier = modifier.onRemeasured(remember { { size: IntSize -> stateIconSize = size } })
        ) {
            Icon(
                painter = painterResource(drawable),
                contentDescription = null,
                tint = if (drawable == DrawableRes.LOCKED) MaterialTheme.colors.d() else tint,
            )
        }
    }
}

@Composable
fun initDownloadContentHolder(
    downloadHandler: DownloadContentHandler,
    parentDialogsHolder: ScreenDialogsHolder,
    onPlayContent: (ContentIdentity) -> Unit,
    onGoToContent: (ContentItem) -> Unit,
): DownloadDialogHolder {
    val resources = LocalContext.current.resources
    // Remembered without keys, so the holder keeps the handler callbacks and resources from the
    // first composition.
    val dialogsHolder = remember {
        DownloadDialogHolder(
            parentDialogsHolder,
            resources,
            downloadHandler::pauseDownload,
            downloadHandler::resumeDownload,
            downloadHandler::deleteDownload,
            downloadHandler::renewDownload,
            downloadHandler::openDownloadedContent
        )
    }

    // Each event block follows the same steps: read the current value, act on it, then set it back
    // to null so that value isn't handled again on later recompositions.
    downloadHandler.eventPlayOffline.collectAsState().value?.let { contentIdentity ->
        onPlayContent(contentIdentity)
        downloadHandler.eventPlayOffline.value = null
    }

    // The event is destructured into the item and its download info, and the dialog's action
    // deletes that item.
    downloadHandler.eventShowExpiredAndCannotConnectDialog.collectAsState().value?.let { event ->
        event.let { (item, downloadInfo) ->
            dialogsHolder.dialogs.showExpiredAndCannotConnectDialogFor(downloadInfo) {
                downloadHandler.deleteDownload(item)
            }
        }
        downloadHandler.eventShowExpiredAndCannotConnectDialog.value = null
    }

    // Same pattern as above, but the dialog's action renews the item instead of deleting it.
    downloadHandler.eventShowExpiredDialog.collectAsState().value?.let { event ->
        event.let { (item, downloadInfo) ->
            dialogsHolder.dialogs.showExpiredDialogFor(downloadInfo) {
                downloadHandler.renewDownload(item)
            }
        }
        downloadHandler.eventShowExpiredDialog.value = null
    }

    downloadHandler.eventSubscriptionInactiveDialog.collectAsState().value?.let { event ->
        event.let { (item, downloadInfo) ->
            dialogsHolder.dialogs.showSubscriptionInactiveDialog(downloadInfo, {
                onGoToContent(item)
            }, {
                downloadHandler.deleteDownload(item)
            })
        }
        downloadHandler.eventSubscriptionInactiveDialog.value = null
    }

    // Only the presence of this event matters; its value is not used.
    downloadHandler.eventNotifyIfWiFiUnavailable.collectAsState().value?.let { event ->
        dialogsHolder.notifyIfWiFiUnavailable()
        downloadHandler.eventNotifyIfWiFiUnavailable.value = null
    }

    // Here the event value is the item itself. Choosing a quality calls startDownload again, this
    // time with that quality.
    downloadHandler.eventNeedSelectDownloadQuality.collectAsState().value?.let { item ->
        dialogsHolder.showDownloadQualitySelection { selected: DownloadQuality ->
            downloadHandler.startDownload(item, selected)
        }
        downloadHandler.eventNeedSelectDownloadQuality.value = null
    }
    return dialogsHolder
}
