package by.a1.androidTv.newscreens.settings.devmode

import androidx.lifecycle.viewModelScope
import by.a1.androidTv.AndroidTvApplication
import by.a1.common.R
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.androidTv.newscreens.settings.general.data.SettingsScreensType
import by.a1.androidTv.newscreens.settings.general.viewmodel.SettingsScreenViewModel
import by.a1.common.awaitMain
import by.a1.common.devmode.ServerUrlType
import by.a1.common.features.main.ServerUrlRepository
import by.a1.common.signIn
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * Ten taps on the settings item ask for the PIN; a wrong PIN keeps developer mode hidden, the right one opens
 * its page, where a server picked is saved as the API address (its host rebuilt from the type's prefix) before the restart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class SettingsDeveloperModeViewModelTest {

    @Test
    fun thePinOpensDeveloperModeWhereAServerIsPicked() {
        signIn()
        val settings = SettingsScreenViewModel()
        settings.initializeScreen(null, "about_app") {}
        settings.viewModelScope.launch { settings.collectEvents() }
        repeat(10) { settings.onSettingsTapped() }
        // the PIN dialog checks the PIN, then closes: a wrong PIN shows the app's error notification
        val notifications = KTP.openRootScope().getInstance(GlobalNotificationManager::class.java)
        settings.checkPin("0000")
        settings.setDevModeEnabled(false)
        awaitMain { notifications.notificationUiState.value?.type == NotificationType.ERROR }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.j0), notifications.notificationUiState.value!!.message)
        assertFalse(settings.isDevModeVisible())
        repeat(10) { settings.onSettingsTapped() }
        settings.checkPin("171214")
        settings.setDevModeEnabled(false)
        awaitMain { settings.twoPaneScreenState.value.pages.lastOrNull()?.id == SettingsScreensType.DEV_MODE.id }

        val urls = KTP.openRootScope().getInstance(ServerUrlRepository::class.java)
        val devMode = SettingsDeveloperModeViewModel()
        assertEquals(urls.currentUrl, devMode.state.value.currentUrl)
        var restarted = false
        val dev2 = devMode.state.value.serverUrlList.single { it.type == ServerUrlType.DEV_2 }
        devMode.setNewUrl(dev2) { restarted = true }
        awaitMain { restarted }
        assertEquals("https://dev2-api.streaming.example/", urls.currentUrl)
        assertEquals(listOf(ServerUrlType.DEV_2), devMode.state.value.serverUrlList.filter { it.isSelected }.map { it.type })
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
