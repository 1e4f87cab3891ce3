package by.a1.common.cleanarchitecture.domain.repositoryimpl.notification

import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.data.mapper.notification.NotificationMapper
import by.a1.common.cleanarchitecture.data.repository.notification.NotificationApi
import by.a1.common.cleanarchitecture.data.repository.notification.NotificationRepository
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDisplayType
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationStatus
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.safeApiResult
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import toothpick.InjectConstructor

/** The user's notifications from NotificationApi, mapped to domain notifications with their pagination. */
@InjectConstructor
class NotificationRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val notificationMapper: NotificationMapper,
) : NotificationRepository {

    private fun api() = apiProvider.createService(NotificationApi::class.java, ClientType.AUTH)

    override suspend fun getNotifications(
        displayType: NotificationDisplayType,
        readNotification: Boolean?,
        paginationParams: PaginationParams
    ): Result<Any> = when (val result = safeApiResult {
        api().notifications(displayType.displayType, readNotification, paginationParams.offset, paginationParams.limit)
    }) {
        is Result.Success -> Result.Success(result.data.data.map(notificationMapper::map), result.data.meta.pagination)
        is Result.Failure -> result
    }

    override suspend fun updateNotificationStatus(notificationId: String, status: NotificationStatus): Result<Unit> =
        safeApiResult { api().updateNotificationStatus(notificationId, status.status) }.let { result ->
            if (result is Result.Success) Result.Success(Unit) else result as Result.Failure
        }
}
