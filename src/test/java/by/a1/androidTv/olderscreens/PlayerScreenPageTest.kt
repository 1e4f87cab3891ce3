package by.a1.androidTv.olderscreens

import android.content.Intent
import android.os.Parcelable
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import by.a1.common.content.ContentIdentity
import com.talnemex.androidtv.activity.PlayerScreenActivity
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.presenter.player.PlayerScreenPresenter
import com.talnemex.app.Page
import com.talnemex.eventbasedplayer.MediaSessionWrapper
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The older TV app's player page (leanback LibraryInit's MAIN_PLAYER), opened from the TV start by intent with a
 * channel that the stand-in backend serves, as RouterImpl.showPlayer opens it: its presenter loads the channel and
 * the channel's stream plays (on the platform player, which Robolectric simulates with the stream's length); closing
 * the page releases its media session.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class PlayerScreenPageTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun thePlayerPagePlaysTheChannel() {
        val stream = DataSource.toDataSource("http://127.0.0.1:18080/media/channels/ch-1/stream.wav")
        ShadowMediaPlayer.addMediaInfo(stream, ShadowMediaPlayer.MediaInfo(600_000, 0))
        tv.startMainActivity()
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayerScreenActivity::class.java)
            .putExtra(Page.ARG_FRAGMENT_CONTENT_ID, "ch-1")
            .putExtra("identity", ContentIdentity.channel("ch-1") as Parcelable)
        tv.controller = Robolectric.buildActivity(PlayerScreenActivity::class.java, intent).setup()
        val presenter = MvpActivity::class.java.getDeclaredMethod("getMvpPresenter").apply { isAccessible = true }
            .invoke(tv.controller.get()) as PlayerScreenPresenter
        assertTrue(tv.idleUntil { presenter.isPlaying })

        // closing the page releases its media session
        val wrapper = PlayerScreenPresenter::class.java.getDeclaredField("mediaSession").apply { isAccessible = true }
            .get(presenter)
        tv.controller.pause().stop().destroy()
        assertNull(MediaSessionWrapper::class.java.getDeclaredField("mediaSession").apply { isAccessible = true }.get(wrapper))
    }
}
