/*
 * Immutable personal account screen state; new states come from copy, and the unread count
 * defaults to -1, not zero.
 */
package by.a1.androidTv.newscreens.personalaccount.general.data

import by.a1.common.users.profiles.items.ProfileItem

data class PersonalAccountScreenState(
    val loadingSignOut: Boolean = false,
    val isPaymentCardsShown: Boolean = false,
    val isSecureShown: Boolean = false,
    val profileInfo: ProfileItem? = null,
    val notificationUnreadCount: Int = -1
)
