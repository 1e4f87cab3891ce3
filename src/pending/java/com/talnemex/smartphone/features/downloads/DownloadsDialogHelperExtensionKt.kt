/*
 * Builds the download alert dialogs on a ScreenDialogsHolder: a Wi-Fi-only warning, expired
 * content, expired content with no connection, an inactive subscription, and content unavailable
 * to this user. Buttons are chosen by the item's renewability or by the offline and feature flags.
 * Renewing, deleting and navigating are handed back to the caller's lambdas and are not done here.
 */
package com.talnemex.smartphone.features.downloads

import android.content.res.Resources

import com.talnemex.api.ApiFeatures
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.features.dialog.AlertDialogState
import by.a1.smartphone.R
import com.talnemex.utils.OfflineModeManager
import com.talnemex.utils.ScreenDialogsHolder

fun ScreenDialogsHolder.notifyIfWiFiUnavailable(resources: Resources) {
    // Warns only when the Wi-Fi-only setting is on and the current connection is not Wi-Fi, and
    // otherwise shows nothing.
    if (DownloadsSettings.downloadOverWifiOnly.value && ConnectionManager.currentStatus() != ConnectionStatus.CONNECTED_WIFI) {
        val message = resources.getString(R.string.the_download_will_be_started)
        val ok = resources.getString(android.R.string.ok)

        showDialog(AlertDialogState(message = message, positiveBtnText = ok,
            onResult = { if (it == AlertDialogState.Result.POSITIVE) hideDialog() }))
    }
}

fun ScreenDialogsHolder.showExpiredDialogFor(item: DownloadItem, refreshExpirationDate: (DownloadItem) -> Unit) {
    showAlertDialog {
        setTitle(R.string.downloaded_content_expired_title)
        setNegativeButton(android.R.string.cancel) { di, _ -> di?.dismiss() }

        // Renewable items offer renewal through the callback, while others get just an OK button.
        if (item.info.isRenewable) {
            setMessage(R.string.downloaded_content_expired_message_renewable)
            setPositiveButton(R.string.renew_download) { _, _ ->
                refreshExpirationDate(item)
            }
            setNeutralButton(R.string.delete, null)
        } else {
            setMessage(R.string.downloaded_content_expired_message)
            setPositiveButton(android.R.string.ok, null)
        }
    }
}

fun ScreenDialogsHolder.showExpiredAndCannotConnectDialogFor(
    item: DownloadItem,
    deleteDownload: (DownloadItem) -> Unit
) {
    showAlertDialog {
        setTitle(R.string.downloaded_content_expired_title)

        // Without a connection, a renewable item can be deleted or put off, and Renew later has no
        // listener of its own.
        if (item.info.isRenewable) {
            setMessage(R.string.downloaded_content_expired_message_no_connection)
            setPositiveButton(R.string.renew_later, null)
            setNeutralButton(R.string.delete) { _, _ ->
                deleteDownload(item)
            }
            setNegativeButton(android.R.string.cancel) { di, _ -> di?.dismiss() }
        } else {
            setMessage(R.string.downloaded_content_expired_message)
            setPositiveButton(android.R.string.ok, null)
        }
    }
}

fun ScreenDialogsHolder.showSubscriptionInactiveDialog(
    item: DownloadItem,
    goToContent: (DownloadItem) -> Unit,
    deleteDownload: (DownloadItem) -> Unit
) {
    showAlertDialog {
        setTitle(R.string.downloaded_content_expired_title)
        setMessage(R.string.downloaded_content_expired_message)

        // Renew here goes to the content through goToContent instead of renewing in place.
        setPositiveButton(R.string.renew_download) { _, _ -> goToContent(item) }
        setNegativeButton(android.R.string.cancel) { di, _ -> di?.dismiss() }
        setNeutralButton(R.string.delete) { _, _ ->
            deleteDownload(item)
        }
    }
}

fun ScreenDialogsHolder.showUnavailableForUser(onDeleteItem: (() -> Unit)? = null, onGoToContent: (() -> Unit)? = null) {
    showAlertDialog {
        setMessage(R.string.unavailable_for_this_user_full)
        setCancelable(true)
        // Delete appears only when a callback is given, and the dialog is dismissed before the
        // callback runs.
        if (onDeleteItem != null) {
            setNeutralButton(R.string.delete) { di, _ ->
                di?.dismiss()
                onDeleteItem()
            }
        }

        // Subscribe needs a callback, an online state and the subscription feature all at once,
        // and it takes the negative button slot.
        if (onGoToContent != null
            && !OfflineModeManager.isOffline()
            && ApiFeatures.subscriptionFeature.isEnabled()
        ) {
            setNegativeButton(R.string.subscribe) { di, _ ->
                di?.dismiss()
                onGoToContent()
            }
        }
        setPositiveButton(android.R.string.ok) { di, _ -> di?.dismiss() }
    }
}
