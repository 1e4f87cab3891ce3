/*
 * Shows download-related alerts on a ScreenDialogsHolder and wires caller-supplied callbacks to
 * the dialog buttons. The Wi-Fi warning is built as an AlertDialogState passed to show, and it
 * reaches onConfirm only on a positive result; the other four functions build their dialog inside
 * showAlertOnce. The two expiry dialogs branch on DownloadInfo.isStreamExpired and fall back to a
 * plain unavailable message with a single OK button when the stream has not expired.
 */
package com.talnemex.common.helpers

import android.content.res.Resources
import com.talnemex.common.StringRes
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.dialog.AlertDialogState
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import settings.DownloadSettings

fun ScreenDialogsHolder.notifyIfWiFiUnavailable(resources: Resources) {
    // Nothing is shown unless the Wi-Fi-only setting is on; then any status other than
    // CONNECTED_WIFI, such as a cellular connection or no connection, triggers the warning.
    if (DownloadSettings.downloadOverWifiOnly.value && ConnectionManager.getStatus() != ConnectionStatus.CONNECTED_WIFI) {
        val message = resources.getString(StringRes.wifiUnavailableMessage)
        val positiveButton = resources.getString(StringRes.wifiUnavailablePositiveButton)

        show(
            AlertDialogState(
                message = message,
                positiveButtonText = positiveButton,
                onResult = {
                    if (it == AlertDialogState.Result.POSITIVE) {
                        onConfirm()
                    }
                }
            )
        )
    }
}

fun ScreenDialogsHolder.showExpiredAndCannotConnectDialogFor(item: DownloadInfo, deleteDownload: (DownloadInfo) -> Unit) {
    showAlertOnce {
        setTitle(StringRes.downloadUnavailableTitle)
        // An expired stream offers Dismiss, which only closes, Delete, which passes the item to
        // deleteDownload, and Cancel.
        if (item.isStreamExpired) {
            setMessage(StringRes.expiredCannotConnectMessage)
            setPositiveButton(StringRes.dismissButton, null)
            setNegativeButton(StringRes.deleteButton) { _, _ -> deleteDownload(item) }
            setNeutralButton(android.R.string.cancel) { _, _ -> }
        } else {
            setMessage(StringRes.downloadUnavailableMessage)
            setPositiveButton(android.R.string.ok, null)
        }
    }
}

fun ScreenDialogsHolder.showExpiredDialogFor(downloadInfo: DownloadInfo, refreshExpirationDate: (DownloadInfo) -> Unit) {
    showAlertOnce {
        setTitle(StringRes.downloadUnavailableTitle)
        // Cancel is added before the branch, so it appears whether or not the stream has expired.
        setNeutralButton(android.R.string.cancel) { _, _ -> }
        if (downloadInfo.isStreamExpired) {
            setMessage(StringRes.expiredMessage)
            setPositiveButton(StringRes.renewButton) { _, _ -> refreshExpirationDate(downloadInfo) }
            setNegativeButton(StringRes.deleteButton, null)
        } else {
            setMessage(StringRes.downloadUnavailableMessage)
            setPositiveButton(android.R.string.ok, null)
        }
    }
}

fun ScreenDialogsHolder.showSubscriptionInactiveDialog(item: DownloadInfo, goToContent: (DownloadInfo) -> Unit, deleteDownload: (DownloadInfo) -> Unit) {
    showAlertOnce {
        setTitle(StringRes.downloadUnavailableTitle)
        setMessage(StringRes.downloadUnavailableMessage)
        // All three buttons are always present, and the renew button leads to goToContent rather
        // than renewing in place.
        setPositiveButton(StringRes.renewButton) { _, _ -> goToContent(item) }
        setNeutralButton(android.R.string.cancel) { _, _ -> }
        setNegativeButton(StringRes.deleteButton) { _, _ -> deleteDownload(item) }
    }
}

fun ScreenDialogsHolder.showUnavailableForUser(onDeleteItem: (() -> Unit)? = null, onGoToContent: (() -> Unit)? = null) {
    showAlertOnce {
        setMessage(StringRes.unavailableForUserMessage)
        setCancelable(true)
        // Each optional callback adds its button only when supplied; with both null the dialog has
        // just the message and OK.
        onDeleteItem?.let {
            setNegativeButton(StringRes.deleteButton) { dialog, _ ->
                dialog?.dismiss()
                it()
            }
        }
        onGoToContent?.let {
            // Even when onGoToContent is given, this button is left out while offline or not
            // authorized.
            if (!OfflineModeManager.isOffline && UserInfo.isAuthorized) {
                setNeutralButton(StringRes.goToContentButton) { dialog, _ ->
                    dialog?.dismiss()
                    it()
                }
            }
        }
        setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.cancel() }
    }
}
