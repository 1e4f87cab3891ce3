/*
 * Immutable state for a notifications screen split into read and unread sections, each with its
 * own list, focus index, load-more flag and has-more flag.
 */
package by.a1.androidTv.newscreens.personalaccount.notifications.data

/**
 * Has-more flags default to true, focus indexes to 0, and the focused section to UNKNOWN.
 */
data class PersonalAccountNotificationsScreenState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val lastFocusedReadNotificationsIndex: Int = 0,
    val lastFocusedUnReadNotificationsIndex: Int = 0,
    val currentFocusedSection: PersonalAccountNotificationsSection = PersonalAccountNotificationsSection.UNKNOWN,
    val readNotifications: List<Any> = emptyList(),
    val unreadNotifications: List<Any> = emptyList(),
    val isReadNotificationsLoadingMore: Boolean = false,
    val isUnreadNotificationsLoadingMore: Boolean = false,
    val hasMoreReadNotifications: Boolean = true,
    val hasMoreUnreadNotifications: Boolean = true,
    val isNotificationsEmpty: Boolean = false
)
