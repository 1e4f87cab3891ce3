package by.a1.androidTv.newscreens.helper.manager.notification.dialog

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.newscreens.helper.manager.notification.user.UserNotificationManager
import by.a1.androidTv.screens.main.viewmodels.NewMainAndroidTvViewModel
import by.a1.common.awaitMain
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

/** A signed-in account gets the served popup notification with its link button; a click on it counts it as read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class UserNotificationDialogManagerTest {

    @Test
    fun thePopupNotificationShowsAndAClickReadsIt() {
        signIn()
        val viewModel = NewMainAndroidTvViewModel()
        viewModel.observeUserNotifications()
        awaitMain { viewModel.notificationDialogData.value != null }
        val popup = viewModel.notificationDialogData.value!!
        assertEquals("n-2", popup.notificationId)
        assertEquals("rosing://subscription_details_screen/pr-premium", popup.acceptButtonUrl)

        viewModel.onNotificationDialogClick()
        val notifications = KTP.openRootScope().getInstance(UserNotificationManager::class.java).state
        awaitMain { notifications.value.notifications.any { it.id == "n-2" && it.readNotification == true } }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
