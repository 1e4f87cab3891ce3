/*
 * Maps a notification category to its drawable icon from the UI kit resources.
 */
package by.a1.common.cleanarchitecture.domain.model.notification

import by.a1.uikit.R

fun NotificationCategory.getCategoryIconRes() = when(this){
    NotificationCategory.ADVERTISING -> R.drawable.ic_notification_advertising
    NotificationCategory.SYSTEM -> R.drawable.ic_notification_system
    // UNKNOWN reuses the system icon.
    NotificationCategory.UNKNOWN -> R.drawable.ic_notification_system
}
