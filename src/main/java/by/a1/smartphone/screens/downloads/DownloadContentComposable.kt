/*
 * Turns a download handler's one-shot event states into dialogs and callbacks, and draws a
 * download button for one item. initDownloadContentHolder builds a DownloadDialogHolder whose
 * pause, resume, delete, renew and play actions call back into the handler. It then watches each
 * event, reacts to a non-null value and writes null back. DownloadButton takes such a holder,
 * reads the handler's info map, picks an icon and click action from the item's state, and sends
 * every click through runIfAuthorizedOrSignIn.
 */
package by.a1.smartphone.screens.downloads

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import by.a1.common.R
import by.a1.common.content.ContentIdentity
import by.a1.common.content.downloads.DownloadContentHandler
import by.a1.common.features.downloads.Downloadable
import by.a1.common.offline.DownloadInfo
import by.a1.common.utils.onSurfaceHigh
import by.a1.smartphone.util.dialogs.DownloadDialogHolder
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import by.a1.smartphone.util.dialogs.showExpiredAndCannotConnectDialogFor
import by.a1.smartphone.util.dialogs.showExpiredDialogFor
import by.a1.smartphone.util.dialogs.showSubscriptionInactiveDialog

/**
 * Returns the same holder on every recomposition, so callers can pass it to DownloadButton.
 */
@Composable
fun initDownloadContentHolder(
    downloadHandler: DownloadContentHandler,
    parentDialogsHolder: ScreenDialogsHolder,
    onPlayContent: (ContentIdentity) -> Unit,
    onGoToContent: (Downloadable) -> Unit,
): DownloadDialogHolder {
    // Read outside remember because the remember calculation block is not composable and cannot
    // read LocalContext.
    val resources = LocalContext.current.resources

    // Has no keys, so the holder keeps the first handler, parent holder and resources it saw, even
    // if later calls pass different ones.
    val dialogsHolder = remember {
        DownloadDialogHolder(
            dialogHelper = parentDialogsHolder,
            resources = resources,
            pauseDownload = downloadHandler::pauseDownload,
            resumeDownload = downloadHandler::resumeDownload,
            deleteDownload = downloadHandler::deleteDownload,
            renewDownload = downloadHandler::renewDownload,
            playOffline = downloadHandler::openDownloadedContent,
        )
    }

    // Each event is handled once and then reset to null
    downloadHandler.eventPlayOffline
        .collectAsState()
        .value?.let { contentItem ->
            onPlayContent(contentItem)
            // After this write, the next recomposition collects null and skips the branch, so
            // onPlayContent is not called twice for one event.
            downloadHandler.eventPlayOffline.value = null
        }

    // The pair gives the item to delete and the info to show. Keying remember on handler and item
    // reuses the delete lambda when the same item comes back.
    downloadHandler.eventShowExpiredAndCannotConnectDialog
        .collectAsState()
        .value?.let { (item, info) ->
            dialogsHolder.dialogHelper.showExpiredAndCannotConnectDialogFor(
                item = info,
                deleteDownload = remember(downloadHandler, item) {
                    { _ -> downloadHandler.deleteDownload(item) }
                }
            )
            downloadHandler.eventShowExpiredAndCannotConnectDialog.value = null
        }


    // Offers both renewing the expiry date and deleting. Each action is bound to the item that
    // came with the event.
    downloadHandler.eventShowExpiredDialog
        .collectAsState()
        .value?.let { (item, info) ->
            dialogsHolder.dialogHelper.showExpiredDialogFor(
                downloadInfo = info,
                refreshExpirationDate = remember(downloadHandler, item) { { _ -> downloadHandler.renewDownload(item) } },
                deleteDownload = remember(downloadHandler, item) { { _ -> downloadHandler.deleteDownload(item) } }
            )
            downloadHandler.eventShowExpiredDialog.value = null
        }

    // The go-to-content action uses the caller's onGoToContent rather than the handler, so
    // navigation stays with the screen.
    downloadHandler.eventSubscriptionInactiveDialog
        .collectAsState()
        .value?.let { (item, info) ->
            dialogsHolder.dialogHelper.showSubscriptionInactiveDialog(
                item = info,
                goToContent = remember(onGoToContent, item) { { _ -> onGoToContent(item) } },
                deleteDownload = remember(downloadHandler, item) { { _ -> downloadHandler.deleteDownload(item) } }
            )
            downloadHandler.eventSubscriptionInactiveDialog.value = null
        }

    // The event's payload is ignored, and any non-null value triggers one notification.
    downloadHandler.eventNotifyIfWiFiUnavailable
        .collectAsState()
        .value?.let {
            dialogsHolder.notifyIfWiFiUnavailable()
            downloadHandler.eventNotifyIfWiFiUnavailable.value = null
        }

    // The dialog hands the chosen quality to this lambda, which starts the download of the event's
    // item with it.
    downloadHandler.eventNeedSelectDownloadQuality
        .collectAsState()
        .value?.let { item ->
            dialogsHolder.showDownloadQualitySelection(
                remember(downloadHandler, item) {
                    { quality -> downloadHandler.startDownload(item, quality) }
                }
            )
            downloadHandler.eventNeedSelectDownloadQuality.value = null
        }

    return dialogsHolder
}

@Composable
fun DownloadButton(
    downloadHandler: DownloadContentHandler,
    dialogsHolder: DownloadDialogHolder,
    item: Downloadable,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    runIfAuthorizedOrSignIn: (() -> Unit) -> Unit,
) {
    // A null map draws nothing at all, not even a placeholder button.
    val downloadInfoMap = downloadHandler.downloadInfoMap.collectAsState().value ?: return
    val info = downloadInfoMap[item.id]

    // Passes null for the allowed flag when the item has no download info yet.
    if (!downloadHandler.canBeDownloaded(item, info?.accessItem?.allowed)) return

    // Branch order decides the state. Access is checked first, then expiry, error, active and
    // paused, and anything else counts as completed. For example, an expired item whose state is
    // ERROR shows the renew dialog.
    val (iconRes, onOptionsClick) = when {
        // With no info the click starts a download at once. The trailing Unit makes this lambda
        // return Unit, whatever startDownload returns.
        info == null -> R.drawable.ic_icon_download to
                remember(downloadHandler, item) { { downloadHandler.startDownload(item); Unit } }
        !info.isAccessGrantedForUser -> R.drawable.ic_error_outline to
                remember(dialogsHolder, item) { { dialogsHolder.showUnavailableForUser(item) } }
        info.isExpired -> R.drawable.ic_error_outline to
                remember(dialogsHolder, item, info) { { dialogsHolder.showRenewDownloadDialog(item, info) } }
        info.state == DownloadInfo.State.ERROR -> R.drawable.ic_error_outline to
                remember(dialogsHolder, item, info) { { dialogsHolder.showActiveDownloadOptions(item, info) } }
        info.canPause -> R.drawable.ic_icon_downloading to
                remember(dialogsHolder, item, info) { { dialogsHolder.showActiveDownloadOptions(item, info) } }
        info.isPaused -> R.drawable.ic_icon_download_pause to
                remember(dialogsHolder, item, info) { { dialogsHolder.showActiveDownloadOptions(item, info) } }
        else -> R.drawable.ic_icon_check_circle to
                remember(dialogsHolder, item) { { dialogsHolder.showCompletedDownloadOptions(item) } }
    }

    // Every action runs only through runIfAuthorizedOrSignIn, which gets the chosen lambda to run.
    val buttonOnClick = remember(runIfAuthorizedOrSignIn, onOptionsClick) { { runIfAuthorizedOrSignIn(onOptionsClick) } }

    Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.Center) {
        // The progress ring takes the measured size of the icon button
        val size = remember { mutableStateOf(IntSize.Zero) }
        val density = LocalDensity.current
        // Converts the measured pixel size to dp. Before the first measurement it is zero, so the
        // ring has no size.
        val padSize = with(density) { DpSize(size.value.width.toDp(), size.value.height.toDp()) }

        // The ring appears only in the canPause branch, because only that branch picks this icon.
        if (iconRes == R.drawable.ic_icon_downloading) {
            // Turns the percentage into a fraction, so 45 becomes 0.45.
            CircularProgressIndicator(
                progress = (info?.percentsDownloaded ?: 0) / 100f,
                modifier = Modifier
                    .size(padSize)
                    .padding(10.dp),
                color = tint,
                strokeWidth = 2.dp,
            )
        }
        // Stores the button's measured size in the state, which recomposes the Box so the ring
        // matches the button.
        IconButton(
            onClick = buttonOnClick,
            modifier = modifier.onSizeChanged { size.value = it },
        ) {
            Icon(
                painterResource(iconRes),
                contentDescription = null,
                tint = if (iconRes == R.drawable.ic_error_outline) MaterialTheme.colors.error else tint
            )
        }
    }
}
