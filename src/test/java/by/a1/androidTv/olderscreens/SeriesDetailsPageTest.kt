package by.a1.androidTv.olderscreens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import com.talnemex.androidtv.activity.SeriesDetailsActivity
import com.talnemex.leanback.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The older TV app's series page (leanback LibraryInit's SERIAL_DETAILS), opened from the TV start by intent with
 * the series' id, as the page registry opens it: it shows the series that the stand-in backend serves, with its two
 * seasons and their six episodes, the first episode among them.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class SeriesDetailsPageTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun theSeriesPageShowsItsSeasonsAndEpisodes() {
        tv.startMainActivity()
        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesDetailsActivity::class.java).putExtra("id", "s-1")
        tv.controller = Robolectric.buildActivity(SeriesDetailsActivity::class.java, intent).setup()
        val page = tv.controller.get()
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        fun count(id: Int) = page.findViewById<RecyclerView>(id).adapter?.itemCount
        assertTrue(tv.idleUntil { texts(page.window.decorView).containsAll(listOf("Quiet Town", "The Arrival")) })
        assertTrue(count(R.id.seasons) == 2 && count(R.id.episodes) == 6)
    }
}
