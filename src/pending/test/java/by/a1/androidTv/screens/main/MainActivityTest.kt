package by.a1.androidTv.screens.main

import android.os.Looper
import by.a1.androidTv.TvTestRunner
import by.a1.androidTv.newscreens.splash.SplashScreenState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.StubBackend
import java.time.Duration

/** The TV start: MainActivity passes the splash (configs, auto-login, menu pages) and shows the home screen with the side menu. */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class MainActivityTest {
    private val backend = StubBackend.start(18080)

    @After
    fun stop() = backend.stop()

    @Test
    fun startReachesHomeWithMenu() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val state = activity.mainViewModel.mainScreenState
        val deadline = System.currentTimeMillis() + 20_000
        while (state.value.splashScreenState != SplashScreenState.WithoutSplash && state.value.errorScreenState == null &&
            System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertNull(state.value.errorScreenState)
        assertEquals(SplashScreenState.WithoutSplash, state.value.splashScreenState)
        assertTrue(state.value.menuItems.isNotEmpty())
    }
}
