/*
 * Bundles the three callbacks for a notification dialog, and each one does nothing by default.
 */
package by.a1.androidTv.newscreens.helper.manager.notification.dialog

data class NotificationDialogActions(
    val setShowStatus: () -> Unit = {},
    val onClickAcceptButton: () -> Unit = {},
    val onDismiss: () -> Unit = {},
)
