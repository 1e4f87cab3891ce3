/*
 * Copies a domain Notification into NotificationDialogData field by field, renaming id,
 * dialogImageUrl and body. The JvmName sets the class name seen from Java.
 */
@file:JvmName("NotificationDialogDataKt")

package by.a1.androidTv.newscreens.dialogs.notification.data

import by.a1.common.cleanarchitecture.domain.model.notification.Notification

fun Notification.toNotificationDialogData() = NotificationDialogData(
    notificationId = id,
    posterImgUrl = dialogImageUrl,
    category = category,
    title = title,
    description = body,
    acceptButtonTitle = acceptButtonTitle,
    acceptButtonUrl = acceptButtonUrl,
    acceptButtonEnabled = acceptButtonEnabled,
    readNotification = readNotification
)
