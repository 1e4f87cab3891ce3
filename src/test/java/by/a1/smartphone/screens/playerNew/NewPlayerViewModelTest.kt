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
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The player overlay: picture-in-picture, background and the media notification; playing in it is tested in NewPlayerOverlayTest. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NewPlayerViewModelTest {
    private val phone = PhoneStart()

    @Before
    fun animationsOff() {
        // a device setting: the player's endless loading animation would never let the main looper idle
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    @After
    fun stop() = phone.stop()

    private fun showMovie(activity: MainActivity) = phone.showMovie(activity)

    /** The player's picture-in-picture action puts the activity in picture-in-picture. */
    @Test
    fun thePipActionEntersPictureInPicture() {
        val activity = phone.startMainActivity().get()
        val player = showMovie(activity)

        player.onAction(PlayerUiAction.EnterPip)
        check(phone.idleUntil { activity.isInPictureInPictureMode })
    }

    /** The media notification's tap brings the hidden player back with its content. */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun theNotificationTapRestoresThePlayer() {
        val main = phone.startMainActivity()
        val activity = main.get()
        showMovie(activity)

        activity.router.setPlayerOverlayVisibility(false)
        // what showMovie sent stays in the replay cache: only the tap's own arguments count
        activity.router.playerArgumentsEventFlow.resetReplayCache()
        main.newIntent(MainActivity.createLaunchIntent(activity, true))
        check(phone.idleUntil { activity.router.playerArgumentsEventFlow.replayCache.isNotEmpty() }) { "the tap sent no arguments" }
        assertEquals("m-1", activity.router.playerArgumentsEventFlow.replayCache.single()?.initialContent?.id)
        check(phone.idleUntil { activity.router.playerVisibility.value })
    }
}

/** Shows movie m-1 in the player overlay as a card's play button does; returns the overlay's view model. */
internal fun PhoneStart.showMovie(activity: MainActivity): NewPlayerViewModel {
    val player = ViewModelProvider(activity, ViewModelFactory<NewPlayerViewModel> { error("created by MainActivity") })[NewPlayerViewModel::class.java]
    activity.router.showPlayerOverlay(
        PlayerOverlayArguments(PlayerInitialContent.ByContentIdentity(ContentIdentity("m-1", ContentType.MOVIES)), autoplay = true)
    )
    check(idleUntil { (player.uiState.value as? PlayerUiState.Success)?.content?.title == "The Long River" }) {
        "player ${player.uiState.value}"
    }
    return player
}
