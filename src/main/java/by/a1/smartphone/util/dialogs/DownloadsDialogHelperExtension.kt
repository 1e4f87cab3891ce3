/*
 * Extension functions on ScreenDialogsHolder that show download alerts: a Wi-Fi-only notice, an
 * unavailable-for-user notice and three expiry variants. All except the Wi-Fi notice are built
 * with showAlertOnce; the Wi-Fi notice uses showAlertByState with an AlertDialogState. Callers
 * supply what happens on delete, renew or navigation. These functions only pick the message and
 * buttons from the renewable flag, the Wi-Fi-only preference, the connection status, offline mode
 * and authorization.
 */
package by.a1.smartphone.util.dialogs

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.api.offline.OfflineModeManager
import by.a1.common.features.downloads.preferences.WiFiOnlyPreference
import by.a1.common.offline.DownloadInfo
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus

/**
 * Displays wifi unavailable dialog, when downloading is processed with wifi only settings
 */
fun ScreenDialogsHolder.notifyIfWiFiUnavailable(resources: Resources) {
    // Shows only when the Wi-Fi-only preference is on and the status is anything other than
    // CONNECTED_WIFI; with the preference off, nothing is shown.
    if (WiFiOnlyPreference.value && ConnectionManager.status != ConnectionStatus.CONNECTED_WIFI) {
        showAlertByState(
            AlertDialogState(
                message = resources.getString(R.string.the_download_will_be_started),
                positiveButtonText = resources.getString(R.string.ok),
                onResult = {
                    when (it) {
                        // Only the positive result closes the dialog through hide(); any other
                        // result is ignored here.
                        AlertDialogState.Result.POSITIVE -> hide()
                        else -> Unit
                    }
                })
        )
    }
}

/**
 * Both callbacks are optional and each button appears only when its callback is given. OK is
 * always present and cancels the dialog.
 */
fun ScreenDialogsHolder.showUnavailableForUser(
    onDeleteItem: (() -> Unit)? = null,
    onGoToContent: (() -> Unit)? = null
) {
    showAlertOnce {
        setMessage(R.string.unavailable_for_this_user_full)
        setCancelable(true)
        if (onDeleteItem != null) {
            // The dialog is dismissed before the callback runs.
            setNegativeButton(R.string.delete) { dialog, _ ->
                dialog?.dismiss()
                onDeleteItem()
            }
        }
        if (onGoToContent != null) {
            // Subscribe also requires being online and authorized, so offline or signed-out users
            // never see it, even when onGoToContent is passed.
            if (!OfflineModeManager.isOffline && UserInfo.isAuthorized()) {
                setNeutralButton(R.string.subscribe) { dialog, _ ->
                    dialog?.dismiss()
                    onGoToContent()
                }
            }
        }
        setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.cancel() }
    }
}

/**
 * Displays dialog with expired downloads info
 */
fun ScreenDialogsHolder.showExpiredDialogFor(
    downloadInfo: DownloadInfo,
    refreshExpirationDate: (DownloadInfo) -> Unit,
    deleteDownload: (DownloadInfo) -> Unit
) {
    showAlertOnce {
        setTitle(R.string.downloaded_content_expired_title)
        // Cancel sits in the neutral slot in both branches and closes the dialog without calling
        // either callback.
        setNeutralButton(android.R.string.cancel) { _, _ -> }
        // Renewal goes through refreshExpirationDate and Delete through deleteDownload. Content
        // that is not renewable gets OK and Cancel only.
        if (downloadInfo.renewable) {
            setMessage(R.string.downloaded_content_expired_message_renewable)
            setPositiveButton(R.string.renew_download) { _, _ ->
                refreshExpirationDate(downloadInfo)
            }
            setNegativeButton(R.string.delete) { _, _ ->
                deleteDownload(downloadInfo)
            }
        } else {
            setMessage(R.string.downloaded_content_expired_message)
            setPositiveButton(android.R.string.ok, null)
        }
    }
}


/**
 * Displays dialog with expired and cannot connect to server content expiration
 */
fun ScreenDialogsHolder.showExpiredAndCannotConnectDialogFor(
    item: DownloadInfo,
    deleteDownload: (DownloadInfo) -> Unit
) {
    // For renewable content, Renew later has no listener and only closes the dialog; unlike
    // showExpiredDialogFor, no renew callback exists here.
    showAlertOnce {
        setTitle(R.string.downloaded_content_expired_title)
        if (item.renewable) {
            setMessage(R.string.downloaded_content_expired_message_no_connection)
            setPositiveButton(R.string.renew_later, null)
            setNegativeButton(R.string.delete) { _, _ ->
                deleteDownload(item)
            }
            setNeutralButton(android.R.string.cancel) { _, _ -> }
        } else {
            // Non-renewable content gets OK only, with no Delete option.
            setMessage(R.string.downloaded_content_expired_message)
            setPositiveButton(android.R.string.ok, null)
        }
    }
}

/**
 * Displays dialog with expired content
 */
fun ScreenDialogsHolder.showSubscriptionInactiveDialog(
    item: DownloadInfo,
    goToContent: (DownloadInfo) -> Unit,
    deleteDownload: (DownloadInfo) -> Unit
) {
    // There is no renewable check: Renew is always offered and routes to goToContent rather than
    // refreshing the download.
    showAlertOnce {
        setTitle(R.string.downloaded_content_expired_title)
        setMessage(R.string.downloaded_content_expired_message)
        setPositiveButton(R.string.renew_download) { _, _ ->
            goToContent(item)
        }
        setNeutralButton(android.R.string.cancel) { _, _ -> }
        setNegativeButton(R.string.delete) { _, _ ->
            deleteDownload(item)
        }
    }
}
