package by.a1.androidTv.olderscreens

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import by.a1.common.signIn
import com.talnemex.androidtv.activity.ArchiveChannelActivity
import com.talnemex.androidtv.activity.ChannelDetailsActivity
import com.talnemex.androidtv.activity.ContinueWatchingActivity
import com.talnemex.androidtv.activity.MatchDetailsActivity
import com.talnemex.androidtv.activity.MovieDetailsActivity
import com.talnemex.v3.interactors.channels.GetOnAirChannelsInteractor
import com.talnemex.v3.items.params.ChannelsParams
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The older TV app's pages that leanback LibraryInit's registry opens by intent (CHANNEL_DETAILS, MOVIE_DETAILS,
 * MATCH_DETAILS, ARCHIVE_CHANNEL, CONTINUE_WATCHING), each opened as the registry opens it, against the stand-in
 * backend, showing what it serves.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class OlderDetailsPagesTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    private fun open(page: Class<out Activity>, extras: Intent.() -> Unit): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), page).apply(extras)
        tv.controller = Robolectric.buildActivity(page, intent).setup()
        return tv.controller.get()
    }

    /** Whether the screen comes to show [text] in one of its text views. */
    private fun Activity.shows(text: String): Boolean {
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        return tv.idleUntil { text in texts(window.decorView) }
    }

    @Test
    fun channelDetailsShowTheChannel() {
        assertTrue(open(ChannelDetailsActivity::class.java) { putExtra("id", "ch-1") }.shows("First Channel"))
    }

    @Test
    fun movieDetailsShowTheMovie() {
        assertTrue(open(MovieDetailsActivity::class.java) { putExtra("id", "m-1") }.shows("The Long River"))
    }

    @Test
    fun matchDetailsShowTheMatch() {
        assertTrue(open(MatchDetailsActivity::class.java) { putExtra("id", "mt-1") }.shows("Lions"))
    }

    @Test
    fun archiveChannelShowsTheChannel() {
        val channel = GetOnAirChannelsInteractor().interact(ChannelsParams(catchupAvailable = true)).toBlocking().value().items.first()
        assertTrue(open(ArchiveChannelActivity::class.java) { putExtra("item", channel) }.shows(channel.channel.name))
    }

    @Test
    fun continueWatchingShowsTheStartedMovie() {
        signIn()
        assertTrue(open(ContinueWatchingActivity::class.java) {}.shows("The Long River"))
    }
}
