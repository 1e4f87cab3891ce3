package by.a1.androidTv.newscreens.menu

import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import by.a1.androidTv.testing.TestTags
import by.a1.datastore.repository.AppPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import toothpick.ktp.KTP

/**
 * The side menu opens its pages (the TV page fills with the channels), and with "remember the last
 * page" on, the page chosen last is the one the next start opens. (Native graphics, as the TV start.)
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NewMenuTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun theMenuOpensThePagesAndRemembersTheLast() {
        val preferences = KTP.openRootScope().getInstance(AppPreferences::class.java)
        runBlocking { preferences.uiPreferences.menuEnabled.set(true) }
        val activity = tv.startMainActivity()

        tv.click(activity, TestTags.App.menuItemTag("pg-tv"))
        assertTrue(tv.idleUntil { TestTags.Tv.channelItemTag("ch-4") in tv.tagged(activity) })
        assertTrue(TestTags.Tv.groupItemTag("pg-tv-sport") in tv.tagged(activity))

        tv.click(activity, TestTags.App.menuItemTag("pg-movies"))
        val lastPage = preferences.otherPreferences.lastSelectedMenuTab
        assertTrue(tv.idleUntil { lastPage.value == "pg-movies" })
        val viewModel = activity.mainViewModel
        assertEquals("pg-movies", viewModel.selectInitialMenuItem(viewModel.mainScreenState.value.menuItems).id)
    }
}
