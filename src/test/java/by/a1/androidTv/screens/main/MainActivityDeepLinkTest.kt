package by.a1.androidTv.screens.main

import android.content.Intent
import android.net.Uri
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The deep link that starts MainActivity opens its screen once the home is up; a new intent's link opens its
 * own, here an EPG menu page (a plain page for now).
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class MainActivityDeepLinkTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun theIntentsDeepLinkOpensItsScreen() {
        val activity = tv.startMainActivity(Intent(Intent.ACTION_VIEW, Uri.parse("rosing://series/s-2")))
        assertTrue(tv.idleUntil { "series_details_screen" in tv.tagged(activity) && "Kitchen Friends" in tv.texts(activity) })
        assertNull(activity.mainViewModel.deepLinkState.value)

        activity.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("rosing://epg/pg-guide")))
        assertTrue(tv.idleUntil { "epg pg-guide" in tv.texts(activity) })
    }
}
