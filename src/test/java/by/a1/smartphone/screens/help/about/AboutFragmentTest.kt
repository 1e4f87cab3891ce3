package by.a1.smartphone.screens.help.about

import by.a1.smartphone.ComposeTaps
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Ten taps on the version in About unlock the developer mode, whose entry opens the developer screen with its
 * server address setting; nine taps unlock nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AboutFragmentTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun tenTapsOnTheVersionOpenTheDeveloperMode() {
        val activity = phone.startMainActivity().get()
        val controller = activity.router.mainNavController
        controller.navigate(R.id.destinationAbout)
        val versionPrefix = activity.getString(R.string.version, "", "").substringBefore(' ')
        assertTrue(phone.idleUntil { ComposeTaps.texts(activity).any { it.startsWith(versionPrefix) } })
        val version = ComposeTaps.texts(activity).first { it.startsWith(versionPrefix) }
        val entry = activity.getString(R.string.dev_mode_screen_title).uppercase()

        repeat(9) { ComposeTaps.tap(activity, version); phone.idleUntil(java.time.Duration.ofMillis(100)) { false } }
        assertFalse(phone.idleUntil(java.time.Duration.ofSeconds(1)) { entry in ComposeTaps.texts(activity) })
        ComposeTaps.tap(activity, version)
        assertTrue(phone.idleUntil { entry in ComposeTaps.texts(activity) })

        ComposeTaps.tap(activity, entry)
        assertTrue(phone.idleUntil { controller.currentDestination?.id == R.id.destinationDeveloperModeFragment })
        assertTrue(phone.idleUntil { activity.getString(R.string.dev_mode_server_url) in ComposeTaps.texts(activity) })
    }
}
