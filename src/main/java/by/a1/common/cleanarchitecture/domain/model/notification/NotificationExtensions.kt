/*
 * Copies a Notification into the details model field by field, renaming body to description, the
 * dialog image URL to image and the accept button's title, URL and flag to buttonText, deeplink and
 * enabledButton; an unknown read flag counts as unread.
 */
package by.a1.common.cleanarchitecture.domain.model.notification

fun Notification.toDetailsData(): NotificationDetailsData {
    return NotificationDetailsData(
        id = this.id,
        image = this.dialogImageUrl,
        title = this.title,
        description = this.body,
        buttonText = this.acceptButtonTitle,
        deeplink = this.acceptButtonUrl,
        enabledButton = this.acceptButtonEnabled,
        category = this.category,
        readNotification = this.readNotification == true,
    )
}
