package by.a1.androidTv.newscreens.personalaccount.notifications.viewmodel

import androidx.lifecycle.ViewModel
import by.a1.androidTv.newscreens.helper.manager.notification.user.UserNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.user.data.UserNotificationsState
import kotlinx.coroutines.flow.StateFlow
import toothpick.ktp.KTP

/**
 * The account's notifications as the notification manager holds them; the account screen
 * refreshes them when it opens, this page loads further pages.
 */
class PersonalAccountNotificationsScreenViewModel : ViewModel() {

    private val userNotificationManager: UserNotificationManager =
        KTP.openRootScope().getInstance(UserNotificationManager::class.java)

    val state: StateFlow<UserNotificationsState> = userNotificationManager.state

    fun loadMore(readNotifications: Boolean) =
        userNotificationManager.loadMoreAccountNotifications(readNotifications)
}
