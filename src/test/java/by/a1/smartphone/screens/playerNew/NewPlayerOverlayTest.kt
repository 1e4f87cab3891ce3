package by.a1.smartphone.screens.playerNew

import androidx.lifecycle.ViewModelProvider
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.signIn
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.playerNew.state.PlayerUiAction
import by.a1.smartphone.screens.playerNew.state.PlayerUiState
import com.talnemex.mvvm.factory.ViewModelFactory
import android.provider.Settings
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Content handed to the player overlay plays there and closes (signed in: a JVM of its own, apart from guests). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NewPlayerOverlayTest {
    private val phone = PhoneStart()

    @Before
    fun animationsOff() {
        // a device setting: the player's endless loading animation would never let the main looper idle
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    @After
    fun stop() = phone.stop()

    @Test
    fun aMovieShownInTheOverlayPlaysAndCloses() {
        signIn()
        val activity = phone.startMainActivity().get()
        val player = phone.showMovie(activity)
        assertEquals("m-1", player.currentPlayerContentIdentity()?.id)
        check(phone.idleUntil { player.mediaPlayerState.value.hasMedia }) { "player ${player.uiState.value}" }

        player.close()
        check(phone.idleUntil { !player.hasContent.value && !player.mediaPlayerState.value.hasMedia })
    }

    /** The player's previous, with no related content to go back to, takes the movie back to its start. */
    @Test
    fun previousWithoutRelatedContentRestartsTheMovie() {
        val activity = phone.startMainActivity().get()
        val player = phone.showMovie(activity)
        // played: Robolectric's audio track takes the stream as fast as it loads, so playing and buffering alternate
        check(phone.idleUntil { player.mediaPlayerState.value.currentPosition > 0 }) { "player ${player.mediaPlayerState.value}" }
        player.seekTo(60_000)
        check(phone.idleUntil { player.mediaPlayerState.value.currentPosition >= 60_000 })

        // paused, the restarted movie stays at its start: playing, the audio track could take it past 30 s between two looks
        player.pause()
        player.onAction(PlayerUiAction.Previous)
        check(phone.idleUntil { player.mediaPlayerState.value.currentPosition < 30_000 }) { "player ${player.mediaPlayerState.value}" }
    }
}
