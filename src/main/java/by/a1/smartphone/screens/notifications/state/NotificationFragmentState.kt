/*
 * Holds the notification list screen's loading, paging, refresh and error flags together with the
 * notifications loaded so far.
 */
package by.a1.smartphone.screens.notifications.state

import by.a1.common.cleanarchitecture.domain.model.notification.Notification

/**
 * hasMore starts true, so a first page can be requested.
 */
data class NotificationFragmentState(
    val isLoading: Boolean = false,
    val isPageLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isError: Boolean = false,
    val notifications: List<Notification> = listOf(),
    val hasMore: Boolean = true,
)
