package by.a1.androidTv.olderscreens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import com.talnemex.androidtv.activity.ChannelDetailsActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The older TV app's channel page (leanback LibraryInit's CHANNEL_DETAILS), opened from the TV start by intent with
 * the channel's id, as the page registry opens it: it shows the channel that the stand-in backend serves.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class ChannelDetailsPageTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun theChannelPageShowsTheChannel() {
        tv.startMainActivity()
        val intent = Intent(RuntimeEnvironment.getApplication(), ChannelDetailsActivity::class.java).putExtra("id", "ch-1")
        tv.controller = Robolectric.buildActivity(ChannelDetailsActivity::class.java, intent).setup()
        val page = tv.controller.get()
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        assertTrue(tv.idleUntil { "First Channel" in texts(page.window.decorView) })
    }
}
