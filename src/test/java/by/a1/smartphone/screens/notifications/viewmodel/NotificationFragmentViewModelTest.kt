package by.a1.smartphone.screens.notifications.viewmodel

import by.a1.common.awaitMain
import by.a1.common.cleanarchitecture.data.repository.notification.NotificationRepository
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The notification centre lists the account's notifications; one marked read stays read when the list reloads. */
@RunWith(RobolectricTestRunner::class)
class NotificationFragmentViewModelTest {

    @Test
    fun aNotificationMarkedReadStaysRead() {
        signIn()
        val viewModel = NotificationFragmentViewModel(KTP.openRootScope().getInstance(NotificationRepository::class.java))
        viewModel.onNotificationsScreenEntered()
        awaitMain { viewModel.uiState.value.notifications.isNotEmpty() }
        assertEquals(listOf("n-1" to false, "n-2" to false), viewModel.uiState.value.notifications.map { it.id to it.readNotification })
        assertEquals("rosing://subscription_details_screen/pr-premium", viewModel.uiState.value.notifications[1].acceptButtonUrl)

        viewModel.updateNotificationStatus("n-1")
        awaitMain { viewModel.uiState.value.notifications.first().readNotification == true }
        viewModel.refreshNotifications()
        awaitMain { !viewModel.uiState.value.isRefreshing }
        assertEquals(listOf("n-1" to true, "n-2" to false), viewModel.uiState.value.notifications.map { it.id to it.readNotification })
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
