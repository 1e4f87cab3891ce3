/*
 * Immutable snapshot of the notification screen. It holds loading and error flags, all, read and
 * unread notification lists with paging flags for each list, an unread total, and the remembered
 * focus for each section. Updates are expected to go through copy.
 */
package by.a1.androidTv.newscreens.helper.manager.notification.user.data

import by.a1.androidTv.newscreens.personalaccount.notifications.data.PersonalAccountNotificationsSection
import by.a1.common.cleanarchitecture.domain.model.notification.Notification

data class UserNotificationsState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,

    val notifications: List<Notification> = emptyList(),
    val readNotifications: List<Notification> = emptyList(),
    val unreadNotifications: List<Notification> = emptyList(),

    val isReadNotificationsLoadingMore: Boolean = false,
    val isUnreadNotificationsLoadingMore: Boolean = false,

    val hasMoreReadNotifications: Boolean = true,
    val hasMoreUnreadNotifications: Boolean = true,

    val accountUnreadNotificationsTotal: Int = 0,
    val notificationsEmpty: Boolean = false,

    val accountLastFocusedReadNotificationsIndex: Int = 0,
    val accountLastFocusedUnreadNotificationsIndex: Int = 0,
    val accountCurrentFocusedSection: PersonalAccountNotificationsSection =
        PersonalAccountNotificationsSection.UNKNOWN,
)
