/*
 * Describes one global notification; the defaults give a plain notification that auto-hides after
 * 4000 ms.
 */
package by.a1.androidTv.newscreens.helper.manager.notification

data class GlobalNotificationUi(
    val type: NotificationType,
    val message: String,
    val rightType: NotificationRightType = NotificationRightType.EMPTY,
    val actionText: String? = null,
    val action: (() -> Unit)? = null,
    val autoHide: Boolean = true,
    val timeoutMs: Long = 4000L,
)
