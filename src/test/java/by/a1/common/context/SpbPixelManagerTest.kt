package by.a1.common.context

import android.app.Activity
import by.a1.common.awaitMain
import by.a1.common.configs.ConfigRepository
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** Once the app comes to the foreground it fetches the tracking pixels that the base config names. */
@RunWith(RobolectricTestRunner::class)
class SpbPixelManagerTest {

    @Test
    fun theForegroundFetchesTheConfiguredTrackingPixels() {
        // the application's background work binds the pixels once the configs are loaded
        awaitMain { SpbPixelManager in ForegroundBackgroundSwitchHandler.callbacks }
        // the phone's launcher loads the configs that the pixels come from
        runBlocking { KTP.openRootScope().getInstance(ConfigRepository::class.java).loadAllConfigs() }
        Robolectric.buildActivity(Activity::class.java).setup()
        awaitMain { backend!!.pixelHits("start") == 1 }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
