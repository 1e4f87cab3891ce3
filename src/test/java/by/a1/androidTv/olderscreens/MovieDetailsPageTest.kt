package by.a1.androidTv.olderscreens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import com.talnemex.androidtv.activity.MovieDetailsActivity
import com.talnemex.app.Page
import com.talnemex.leanback.R
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The older TV app's movie page (leanback LibraryInit's MOVIE_DETAILS), opened from the TV start by intent with the
 * movie's id: it shows the movie once its details and the recommended movies of its genres (`/v1/movies`) have come.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class MovieDetailsPageTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun theMoviePageShowsTheMovie() {
        tv.startMainActivity()
        val intent = Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity::class.java).putExtra("id", "m-1")
        tv.controller = Robolectric.buildActivity(MovieDetailsActivity::class.java, intent).setup()
        val page = tv.controller.get()
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        assertTrue(tv.idleUntil { "The Long River" in texts(page.window.decorView) })
    }

    @Test
    fun theStubMoviePageShowsNoWatchAction() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity::class.java)
            .setAction(Page.MOVIE_DETAILS_STUB).putExtra("id", "m-1")
        tv.controller = Robolectric.buildActivity(MovieDetailsActivity::class.java, intent).setup()
        val page = tv.controller.get()
        assertTrue(tv.idleUntil { page.findViewById<View>(R.id.infoLayout).findViewById<TextView>(R.id.title).text.toString() == "The Long River" })
        assertFalse(page.findViewById<View>(R.id.watch).isShown)
    }
}
