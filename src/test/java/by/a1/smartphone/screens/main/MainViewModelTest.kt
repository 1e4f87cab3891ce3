package by.a1.smartphone.screens.main

import by.a1.common.api.PaginationParams
import by.a1.common.api.auth.AuthRepository
import by.a1.common.awaitMain
import by.a1.common.cleanarchitecture.data.repository.notification.NotificationRepository
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDisplayType
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationStatus
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.domain.model.update.AppUpdateState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * On the first menu an older app is offered the server's minor update (install or skip); skipping closes it.
 * The first unread bottom-sheet notification shows once; showing it reads it; accept and dismiss hide it.
 */
@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    @Test
    fun aMinorUpdateIsOfferedWithSkipAndSkippingClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9.10"
        assertTrue(runBlocking { KTP.openRootScope().getInstance(ConfigUseCase::class.java).refreshAllConfigs() })

        val viewModel = MainViewModel()
        awaitMain { viewModel.appUpdateScreenState.value != null }
        val dialog = viewModel.appUpdateScreenState.value!!
        val offered = dialog.state as AppUpdateState.MinorAvailable
        assertEquals(listOf("install", "skip"), dialog.buttons.map { it.id })

        viewModel.onAppUpdateDialogButtonClick("skip", offered.updateInfo.importance)
        awaitMain { viewModel.appUpdateScreenState.value == null }
    }

    @Test
    fun theFirstUnreadBottomSheetNotificationShowsOnce() {
        val repository = KTP.openRootScope().getInstance(NotificationRepository::class.java)
        fun unread() = runBlocking {
            val page = repository.getNotifications(NotificationDisplayType.BOTTOM_SHEET, false, PaginationParams(0, 300)).first()
            (page as Result.Success).data.map { it.id }
        }
        assertTrue(runBlocking { KTP.openRootScope().getInstance(ConfigUseCase::class.java).refreshAllConfigs() })
        val viewModel = MainViewModel()
        // signed out it loads nothing, and a later call may still load
        viewModel.loadInitialNotificationBottomSheet()
        assertNull(viewModel.notificationBottomSheetData.value)

        // signed in as the phone's sign-up confirmation does
        runBlocking { KTP.openRootScope().getInstance(AuthRepository::class.java).signInByPassword(login = "viewer@example.org", password = "secret1") }
        awaitMain { KTP.isScopeOpen("USER_SESSION_SCOPE") }
        viewModel.loadInitialNotificationBottomSheet()
        awaitMain { viewModel.notificationBottomSheetData.value != null }
        assertEquals("n-3" to "New this week", viewModel.notificationBottomSheetData.value!!.let { it.id to it.title })
        awaitMain { unread().isEmpty() }
        viewModel.dismissNotificationBottomSheet()
        assertNull(viewModel.notificationBottomSheetData.value)

        // unread again at the server: a second call loads nothing, a new main view model shows it
        runBlocking { repository.updateNotificationStatus("n-3", NotificationStatus.UNREAD).first() }
        viewModel.loadInitialNotificationBottomSheet()
        val next = MainViewModel()
        next.loadInitialNotificationBottomSheet()
        awaitMain { next.notificationBottomSheetData.value != null }
        assertNull(viewModel.notificationBottomSheetData.value)
        next.clickNotificationBottomSheetAcceptButton()
        assertNull(next.notificationBottomSheetData.value)
        awaitMain { unread().isEmpty() }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
