package by.a1.androidTv.newscreens.player

import android.content.Intent
import android.net.Uri
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import by.a1.common.player.data.PlayerContentType
import by.a1.common.player.data.PlayerStreamRepository
import by.a1.common.player.data.PlayerStreamRequest
import by.a1.common.signIn
import by.a1.mediaplayer.PacedAudioTrack
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import toothpick.ktp.KTP

/**
 * On TV, the player's heartbeats report the watching of a movie, so that the server keeps where it was closed
 * and the movie's next stream resumes from there.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = [PacedAudioTrack::class])
class NewPlayerHeartbeatTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun theServerKeepsWhereTheMovieWasClosed() {
        signIn()
        val activity = tv.startMainActivity(Intent(Intent.ACTION_VIEW, Uri.parse("rosing://movies/m-1")))
        val player = activity.newPlayerViewModelLazy.value
        val streams = KTP.openRootScope().getInstance(PlayerStreamRepository::class.java)
        val movie = PlayerStreamRequest("m-1", PlayerContentType.MOVIE, listOf("spbtvcas"))
        fun serverOffsetMs() = runBlocking { streams.getStream(movie, forceRefresh = true) }.lastVideoOffsetMs
        val before = serverOffsetMs()
        // Watch does nothing until the page has the movie's watch availability: press it again until the player has it
        var launched = false
        repeat(6) {
            if (!launched) {
                tv.clickText(activity, "Watch")
                launched = tv.idleUntil(Duration.ofSeconds(5)) { player.uiState.value.currentContentIdentity?.id == "m-1" }
            }
        }
        // the heartbeats start with the playing; closing ends them with the position played to (the server keeps seconds)
        fun secondsPlayed() = (player.playerState.value.currentPosition / 1000 * 1000).toInt()
        assertTrue(tv.idleUntil { secondsPlayed() != 0 && secondsPlayed() != before })
        val closedAt = secondsPlayed()
        player.closePlayer()

        assertTrue(tv.idleUntil { serverOffsetMs() == closedAt })
    }
}
