/*
 * Holds the values a notification dialog shows and acts on. readNotification is nullable, so it
 * can also be unknown.
 */
package by.a1.androidTv.newscreens.dialogs.notification.data

import by.a1.common.cleanarchitecture.domain.model.notification.NotificationCategory

data class NotificationDialogData(
    val notificationId: String,
    val posterImgUrl: String?,
    val category: NotificationCategory,
    val title: String,
    val description: String,
    val acceptButtonTitle: String,
    val acceptButtonUrl: String,
    val acceptButtonEnabled: Boolean,
    val readNotification: Boolean?
)
