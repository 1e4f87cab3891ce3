/*
 * Holds the state of the notification details screen; the details data is null by default.
 */
package by.a1.smartphone.screens.notifications.details.state

import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDetailsData

data class NotificationDetailsFragmentState(
    val notificationDetailsData: NotificationDetailsData? = null,
)
