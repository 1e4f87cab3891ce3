/*
 * Retrofit suspend endpoints that page through notifications filtered by display format and read
 * state, and set one notification's status with a PUT.
 */
package by.a1.common.cleanarchitecture.data.repository.notification

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.notification.NotificationResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface NotificationApi {

    @GET("/v4/notifications?expand[notification]=images")
    suspend fun notifications(
        @Query("filter[display_format_eq]") displayType: String,
        @Query("filter[read_notification_eq]") readNotification: Boolean?,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<NotificationResponse>

    /**
     * The return type is Response<Unit>, so a non-2xx status does not throw; callers must check
     * isSuccessful.
     */
    @PUT("/v4/notifications/{notification_id}/status")
    suspend fun updateNotificationStatus(
        @Path("notification_id") notificationId: String,
        @Query("status") status: String
    ): Response<Unit>
}
