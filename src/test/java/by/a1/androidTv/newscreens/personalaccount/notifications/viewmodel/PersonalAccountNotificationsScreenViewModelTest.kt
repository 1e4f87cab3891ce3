package by.a1.androidTv.newscreens.personalaccount.notifications.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.newscreens.helper.manager.notification.user.UserNotificationManager
import by.a1.common.awaitMain
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDisplayType
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationStatus
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The notifications page lists the account's unread and read notifications; one read moves across and lowers the unread count. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class PersonalAccountNotificationsScreenViewModelTest {

    @Test
    fun unreadAndReadNotificationsAreListedApart() {
        signIn()
        val manager = KTP.openRootScope().getInstance(UserNotificationManager::class.java)
        val viewModel = PersonalAccountNotificationsScreenViewModel()
        val state = viewModel.state
        // the account screen refreshes them as it opens
        manager.getNotifications(NotificationDisplayType.ACCOUNT, false)
        awaitMain { state.value.unreadNotifications.isNotEmpty() && !state.value.isLoading }
        assertEquals(listOf("n-1", "n-2"), state.value.unreadNotifications.map { it.id })
        assertEquals(emptyList<String>(), state.value.readNotifications.map { it.id })
        assertEquals(2, state.value.accountUnreadNotificationsTotal)

        manager.updateNotificationStatus("n-1", NotificationStatus.READ)
        awaitMain { state.value.readNotifications.isNotEmpty() }
        assertEquals(listOf("n-2"), state.value.unreadNotifications.map { it.id })
        assertEquals(listOf("n-1"), state.value.readNotifications.map { it.id })
        assertEquals(1, state.value.accountUnreadNotificationsTotal)
        // a refresh from the server gives the same lists
        manager.getNotifications(NotificationDisplayType.ACCOUNT, false)
        awaitMain { state.value.isLoading }
        awaitMain { !state.value.isLoading }
        assertEquals(listOf("n-1"), state.value.readNotifications.map { it.id })
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
