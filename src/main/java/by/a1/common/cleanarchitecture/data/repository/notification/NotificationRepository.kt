package by.a1.common.cleanarchitecture.data.repository.notification

import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.notification.Notification
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDisplayType
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationStatus
import by.a1.common.cleanarchitecture.network.result.Result
import kotlinx.coroutines.flow.Flow

/**
 * Display type and status arrive here as enums but are sent to NotificationApi as Strings. A null
 * onlyRead leaves the filter unset.
 */
interface NotificationRepository {
    suspend fun getNotifications(
        displayFormat: NotificationDisplayType,
        onlyRead: Boolean?,
        params: PaginationParams
    ): Flow<Result<List<Notification>>>

    suspend fun updateNotificationStatus(
        notificationId: String,
        status: NotificationStatus
    ): Flow<Result<Unit>>
}
