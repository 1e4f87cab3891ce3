/*
 * Builds the download-related alerts and bottom-sheet action lists for a content item and shows
 * them through the shared ScreenDialogsHolder. Each action captures the item and calls one of the
 * constructor's callbacks, or opens the delete confirmation. In this class, deleteDownload is
 * reached only from that confirmation's positive button and from the unavailable-for-user prompt.
 * All three bottom sheets use the same items_actions layout and an ActionsBottomBarHolder that is
 * given dialogHelper's dismiss. Alerts go through showAlertOnce.
 */
package com.talnemex.common.dialog

import android.content.res.Resources
import com.talnemex.common.DrawableRes
import com.talnemex.common.LayoutIds
import com.talnemex.common.StringRes
import com.talnemex.common.dialog.bottombar.ActionsBottomBar
import com.talnemex.common.dialog.bottombar.ActionsBottomBarHolder
import com.talnemex.common.features.downloads.ContentItem
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.helpers.notifyIfWiFiUnavailable
import com.talnemex.common.helpers.showUnavailableForUser
import com.talnemex.common.offline.DownloadInfo
import ed.ItemsActionsBinding

class DownloadDialogHolder(
    val dialogHelper: ScreenDialogsHolder,
    val resources: Resources,
    val pauseDownload: (ContentItem) -> Unit,
    val resumeDownload: (ContentItem) -> Unit,
    val deleteDownload: (ContentItem) -> Unit,
    val renewDownload: (ContentItem) -> Unit,
    val playOffline: (ContentItem) -> Unit
) {

    fun showDownloadsDialog() {
        // Only delegates to the Wi-Fi availability notice; no downloads list is built here.
        dialogHelper.notifyIfWiFiUnavailable(resources)
    }

    fun showActiveDownloadOptions(
        item: ContentItem,
        info: DownloadInfo?
    ) {
        // Pause and resume appear only when info matches their condition, and listOfNotNull drops
        // them otherwise. For example, a null info yields a list holding only delete, and a paused
        // download yields resume then delete. Delete is always last.
        val actions = listOfNotNull(
            info
                ?.takeIf { it.isDownloading }
                ?.let {
                    ActionsBottomBar.Action(
                        iconResId = DrawableRes.ic_pause,
                        buttonName = resources.getString(StringRes.pause),
                        onActionClicked = { pauseDownload(item) }
                    )
                },
            info
                ?.takeIf { it.state == DownloadInfo.State.PAUSED }
                ?.let {
                    ActionsBottomBar.Action(
                        iconResId = DrawableRes.ic_resume,
                        buttonName = resources.getString(StringRes.resume),
                        onActionClicked = { resumeDownload(item) }
                    )
                },
            ActionsBottomBar.Action(
                iconResId = DrawableRes.ic_delete,
                buttonName = resources.getString(StringRes.delete),
                onActionClicked = { showDeleteContentDialog(item) }
            )
        )
        // The trailing lambda binds the inflated view and creates the holder that renders the
        // actions and can dismiss the dialog.
        dialogHelper.showItems(
            ActionsBottomBar(actions),
            LayoutIds.items_actions,
            ActionsBottomBar::class,
            false,
            null,
            false
        ) {
            // The binding is created from the view handed to the lambda, so the holder works on
            // that same view.
            val holderBinding = ItemsActionsBinding.bind(it)
            ActionsBottomBarHolder(holderBinding, dialogHelper::dismiss)
        }
    }

    fun showCompletedDownloadOptions(item: ContentItem) {
        // Both entries are non-null, so the list always holds play followed by delete.
        val actions = listOfNotNull(
            ActionsBottomBar.Action(
                iconResId = DrawableRes.ic_play,
                buttonName = resources.getString(StringRes.play),
                onActionClicked = { playOffline(item) }
            ),
            ActionsBottomBar.Action(
                iconResId = DrawableRes.ic_delete,
                buttonName = resources.getString(StringRes.delete),
                onActionClicked = { showDeleteContentDialog(item) }
            )
        )
        dialogHelper.showItems(
            ActionsBottomBar(actions),
            LayoutIds.items_actions,
            ActionsBottomBar::class,
            false,
            null,
            false
        ) {
            val holderBinding = ItemsActionsBinding.bind(it)
            ActionsBottomBarHolder(holderBinding, dialogHelper::dismiss)
        }
    }

    fun showDeleteContentDialog(item: ContentItem) {
        // A confirmation alert: the positive button calls deleteDownload, and cancel has no
        // listener, so it only closes the dialog.
        dialogHelper.showAlertOnce {
            setTitle(StringRes.delete)
            // The item's contentName is substituted into the message's format argument.
            setMessage(resources.getString(StringRes.delete_content_message, item.contentName))
            setPositiveButton(StringRes.delete_confirm) { _, _ -> deleteDownload(item) }
            setNegativeButton(android.R.string.cancel, null)
        }
    }

    fun showDownloadQualitySelection(onQualitySelected: (DownloadQuality) -> Unit) {
        // Builds one icon-less action per DownloadQuality, in the enum's declaration order.
        // Choosing an action passes that quality to the caller's callback.
        val actions = DownloadQuality.values().map { quality ->
            ActionsBottomBar.Action(
                iconResId = null,
                buttonName = resources.getString(quality.titleResId),
                onActionClicked = { onQualitySelected(quality) }
            )
        }
        dialogHelper.showItems(
            ActionsBottomBar(actions),
            LayoutIds.items_actions,
            ActionsBottomBar::class,
            false,
            null,
            false
        ) {
            val holderBinding = ItemsActionsBinding.bind(it)
            ActionsBottomBarHolder(holderBinding, dialogHelper::dismiss)
        }
    }

    fun showRenewDownloadDialog(item: ContentItem, info: DownloadInfo?) {
        dialogHelper.showAlertOnce {
            setTitle(StringRes.renew_download_title)
            // Renewal is offered only when info exists and its stream has expired. A null info, or
            // an unexpired stream, gets the not-available message with a lone OK button that
            // triggers nothing.
            if (info != null && info.isStreamExpired) {
                setMessage(StringRes.renew_download_message)
                setPositiveButton(StringRes.renew) { _, _ -> renewDownload(item) }
                setNegativeButton(android.R.string.cancel, null)
            } else {
                setMessage(StringRes.renew_download_not_available)
                setPositiveButton(android.R.string.ok, null)
            }
        }
    }

    fun showUnavailableForUser(item: ContentItem) {
        // The deletion of this item is handed over as the prompt's callback.
        dialogHelper.showUnavailableForUser({ deleteDownload(item) })
    }
}
