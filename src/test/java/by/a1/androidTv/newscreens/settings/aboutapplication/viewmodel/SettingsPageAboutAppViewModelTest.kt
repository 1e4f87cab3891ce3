package by.a1.androidTv.newscreens.settings.aboutapplication.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.common.signIn
import by.a1.deviceutils.DeviceIdUtils
import java.util.Calendar
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** The About page shows the app's version, the device and the served copyright with this year in it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class SettingsPageAboutAppViewModelTest {

    @Test
    fun versionDeviceAndCopyrightOfThisYear() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        val info = SettingsPageAboutAppViewModel().infoData
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, info.version)
        assertEquals(DeviceIdUtils.getDeviceId(app), info.deviceId)
        assertEquals("Stand-in server, 2020-${Calendar.getInstance().get(Calendar.YEAR)}", info.cooperating)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
