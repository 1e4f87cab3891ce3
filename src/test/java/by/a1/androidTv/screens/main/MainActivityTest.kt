package by.a1.androidTv.screens.main

import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import by.a1.androidTv.newscreens.splash.SplashScreenState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The TV start: MainActivity passes the splash (configs, auto-login, menu pages) and shows the home screen with the side menu. */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class MainActivityTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun startReachesHomeWithMenu() {
        val state = tv.startMainActivity().mainViewModel.mainScreenState
        assertNull(state.value.errorScreenState)
        assertEquals(SplashScreenState.WithoutSplash, state.value.splashScreenState)
        // the side menu holds the served pages, the main one among them
        assertTrue(state.value.menuItems.any { it.isMain })
    }
}
