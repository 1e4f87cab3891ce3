package by.a1.androidTv.olderscreens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import com.talnemex.androidtv.activity.MatchDetailsActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The older TV app's match page (leanback LibraryInit's MATCH_DETAILS), opened from the TV start by intent with the
 * match's id: it shows the match that the stand-in backend serves, with its competitors.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class MatchDetailsPageTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun theMatchPageShowsTheMatch() {
        tv.startMainActivity()
        val intent = Intent(RuntimeEnvironment.getApplication(), MatchDetailsActivity::class.java).putExtra("id", "mt-1")
        tv.controller = Robolectric.buildActivity(MatchDetailsActivity::class.java, intent).setup()
        val page = tv.controller.get()
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        assertTrue(tv.idleUntil { "Lions" in texts(page.window.decorView) })
    }
}
