package by.a1.smartphone.util.dialogs

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.databinding.ItemBottomBarActionsBinding
import by.a1.common.dialog.bottombar.ActionsBottomBarHolder
import by.a1.common.dialog.bottombar.ActionsBottomBarState
import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.Downloadable
import by.a1.common.offline.DownloadInfo

/**
 * Builds download dialogs and routes every user choice to the callbacks passed in. This class
 * never pauses, resumes, deletes or renews anything itself.
 */
class DownloadDialogHolder(
    val dialogHelper: ScreenDialogsHolder,
    val resources: Resources,
    val pauseDownload: (Downloadable) -> Unit,
    val resumeDownload: (Downloadable) -> Unit,
    val deleteDownload: (Downloadable) -> Unit,
    val renewDownload: (Downloadable) -> Unit,
    val playOffline: (Downloadable) -> Unit
) {

    fun showCompletedDownloadOptions(item: Downloadable) {
        // Delete opens a confirmation alert rather than deleting at once.
        val actions = arrayOf(
            ActionsBottomBarState.Action(
                iconRes = R.drawable.ic_icon_play_download,
                text = resources.getString(R.string.play_offline),
                onClick = { playOffline(item) }
            ),
            ActionsBottomBarState.Action(
                iconRes = R.drawable.ic_delete,
                text = resources.getString(R.string.delete_download),
                onClick = { showDeleteContentDialog(item) }
            )
        ).filterNotNull()
        val state = ActionsBottomBarState(actions)
        // The lambda given to ActionsBottomBarHolder hides the sheet through the shared dialog
        // holder.
        dialogHelper.showOrUpdateBottomSheet(state, R.layout.item_bottom_bar_actions) { it ->
            ActionsBottomBarHolder(ItemBottomBarActionsBinding.bind(it)) {
                dialogHelper.hide()
            }
        }
    }

    /**
     * Pause is offered only when downloadInfo reports canPause, and Resume only when its state is
     * PAUSED. With a null downloadInfo only Delete remains. filterNotNull drops the skipped
     * entries so the sheet lists only the actions that apply.
     */
    fun showActiveDownloadOptions(item: Downloadable, downloadInfo: DownloadInfo?) {
        val actions = arrayOf(
            if (downloadInfo?.canPause == true) {
                ActionsBottomBarState.Action(
                    iconRes = R.drawable.ic_icon_pause_download,
                    text = resources.getString(R.string.pause_download),
                    onClick = { pauseDownload(item) }
                )
            } else null,
            if (downloadInfo?.state == DownloadInfo.State.PAUSED) {
                ActionsBottomBarState.Action(
                    iconRes = R.drawable.ic_icon_download,
                    text = resources.getString(R.string.resume_download),
                    onClick = { resumeDownload(item) },
                )
            } else null,
            ActionsBottomBarState.Action(
                iconRes = R.drawable.ic_delete,
                text = resources.getString(R.string.delete_download),
                onClick = { showDeleteContentDialog(item) }
            )
        ).filterNotNull()
        val state = ActionsBottomBarState(actions)
        dialogHelper.showOrUpdateBottomSheet(state, R.layout.item_bottom_bar_actions) { it ->
            ActionsBottomBarHolder(ItemBottomBarActionsBinding.bind(it)) {
                dialogHelper.hide()
            }
        }
    }

    /**
     * Deletion runs only from the positive button. Cancel has a null listener, so it just closes
     * the alert.
     */
    fun showDeleteContentDialog(item: Downloadable) {
        dialogHelper.showAlertOnce {
            setTitle(R.string.delete_download)
            setMessage(
                resources.getString(
                    R.string.delete_download_message,
                    item.contentName
                )
            )
            setPositiveButton(R.string.delete) { _, _ ->
                deleteDownload(item)
            }
            setNegativeButton(android.R.string.cancel, null)
        }
    }

    fun showUnavailableForUser(item: Downloadable) {
        dialogHelper.showUnavailableForUser(onDeleteItem = {
            deleteDownload(item)
        })
    }

    fun showRenewDownloadDialog(item: Downloadable, downloadInfo: DownloadInfo?) {
        dialogHelper.showAlertOnce {
            setTitle(R.string.downloaded_content_expired_title)
            // Renewal is offered only when downloadInfo is non-null and renewable. Otherwise the
            // alert is informational, and its OK button only closes it.
            if (downloadInfo != null && downloadInfo.renewable) {
                setMessage(R.string.downloaded_content_expired_message_renewable)
                setPositiveButton(R.string.renew_download) { _, _ ->
                    renewDownload(item)
                }
                setNegativeButton(android.R.string.cancel, null)
            } else {
                setMessage(R.string.downloaded_content_expired_message)
                setPositiveButton(android.R.string.ok, null)
            }
        }
    }

    fun showDownloadQualitySelection(onQualitySelected: (DownloadQuality) -> Unit) {
        // Adds one iconless action per DownloadQuality, in enum declaration order. The chosen
        // value goes to onQualitySelected.
        val state = ActionsBottomBarState(
            DownloadQuality.values().map { quality ->
                ActionsBottomBarState.Action(
                    iconRes = null,
                    text = resources.getString(quality.titleRes),
                    onClick = { onQualitySelected(quality) }
                )
            }
        )
        dialogHelper.showOrUpdateBottomSheet(state, R.layout.item_bottom_bar_actions) { it ->
            ActionsBottomBarHolder(ItemBottomBarActionsBinding.bind(it)) {
                dialogHelper.hide()
            }
        }
    }

    /**
     * The alert appears only when the Wi-Fi-only preference is on and the connection is not Wi-Fi.
     */
    fun notifyIfWiFiUnavailable() {
        dialogHelper.notifyIfWiFiUnavailable(resources)
    }
}
