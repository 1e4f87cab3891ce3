package by.a1.smartphone.screens.playerNew

import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.signIn
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.playerNew.state.MinimizableState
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
import java.time.Duration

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

    /** Collapsed, the player shows its mini bar, whose tap expands it again. */
    @Test
    fun theCollapsedPlayerShowsItsMiniBar() {
        val activity = phone.startMainActivity().get()
        val player = phone.showMovie(activity)
        check(phone.idleUntil { player.mediaPlayerState.value.hasMedia })
        activity.minimizePlayerEvent.tryEmit(Unit)
        check(phone.idleDrawingUntil(activity) { activity.overlayPlayerState.value.minimizableState == MinimizableState.Shown.Collapsed })
        // the mini bar: the movie's title in a control of the player's own screen
        val host = activity.findViewById<ViewGroup>(R.id.playerScreensContainer).getChildAt(0) as RootForTest
        fun miniBar() = host.semanticsOwner.getAllSemanticsNodes(false)
            .filter { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "The Long River" } }
            .firstNotNullOfOrNull { title -> generateSequence(title) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config } }
        check(phone.idleDrawingUntil(activity) { miniBar() != null }) { "the collapsed player shows no mini bar" }
        phone.idleDrawingUntil(activity, Duration.ofSeconds(2)) { false }
        check(activity.overlayPlayerState.value.minimizableState == MinimizableState.Shown.Collapsed && miniBar() != null)

        miniBar()!!.config[SemanticsActions.OnClick].action!!.invoke()
        check(phone.idleDrawingUntil(activity) { activity.overlayPlayerState.value.minimizableState == MinimizableState.Shown.Expanded })
    }
}
