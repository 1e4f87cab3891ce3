package by.a1.androidTv.newscreens.player

import android.content.Intent
import android.net.Uri
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.common.signIn
import by.a1.mediaplayer.PacedAudioTrack
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * "Watch" on a movie's page plays it full screen, and closing hides the player. The activity going to
 * the background pauses the playback, and its coming back resumes it.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = [PacedAudioTrack::class])
class NewPlayerScreenTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun aMoviePlaysFullScreenPausesInTheBackgroundAndCloses() {
        signIn()
        val activity = tv.startMainActivity(Intent(Intent.ACTION_VIEW, Uri.parse("rosing://movies/m-1")))
        val player = activity.newPlayerViewModelLazy.value
        // Watch does nothing until the page has the movie's watch availability: press it again until the player has it
        var launched = false
        repeat(6) {
            if (!launched) {
                tv.clickText(activity, "Watch")
                launched = tv.idleUntil(Duration.ofSeconds(5)) { player.uiState.value.currentContentIdentity?.id == "m-1" }
            }
        }
        val playing = tv.idleUntil { player.playerState.value.isPlaying }
        assertTrue(playing)
        assertEquals("m-1", player.uiState.value.currentContentIdentity?.id)
        assertEquals(PlayerMode.Fullscreen, player.uiState.value.mode)

        tv.controller.pause().stop()
        assertTrue(tv.idleUntil { !player.playerState.value.isPlaying })
        tv.controller.restart().resume()
        assertTrue(tv.idleUntil { player.playerState.value.isPlaying })
        player.closePlayer()
        assertTrue(tv.idleUntil { !player.uiState.value.isVisible })
        assertFalse(player.playerState.value.isPlaying)
    }
}
