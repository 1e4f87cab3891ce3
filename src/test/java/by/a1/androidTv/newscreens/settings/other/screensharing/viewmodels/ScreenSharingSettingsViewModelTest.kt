package by.a1.androidTv.newscreens.settings.other.screensharing.viewmodels

import android.os.Build
import by.a1.androidTv.AndroidTvApplication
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

/** The name that phones see for this TV starts as its model; a new one is saved and shown again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class ScreenSharingSettingsViewModelTest {

    @Test
    fun aNewDeviceNameIsSavedAndShown() {
        signIn()
        val viewModel = ScreenSharingSettingsViewModel()
        viewModel.initData()
        awaitMain { viewModel.nameFlow.value == Build.MODEL }

        viewModel.updateScreenName("Living room")
        viewModel.saveNewDeviceName()
        awaitMain { viewModel.screenSharingPreference.value == "Living room" && viewModel.nameFlow.value == "Living room" }
        // the screen opened again shows it
        val again = ScreenSharingSettingsViewModel()
        again.initData()
        awaitMain { again.nameFlow.value == "Living room" }
        assertEquals("Living room", again.screenName)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
