package by.a1.common.cleanarchitecture.data.repository.notification

import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDisplayType
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationStatus

/**
 * Display type and status arrive here as enums but are sent to NotificationApi as Strings. A null
 * readNotification leaves the filter unset.
 */
interface NotificationRepository {
    suspend fun getNotifications(
        displayType: NotificationDisplayType,
        readNotification: Boolean?,
        paginationParams: PaginationParams
    ): Any?

    suspend fun updateNotificationStatus(
        notificationId: String,
        status: NotificationStatus
    ): Any?
}
