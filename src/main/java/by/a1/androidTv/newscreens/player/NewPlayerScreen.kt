package by.a1.androidTv.newscreens.player

import android.view.KeyEvent
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import by.a1.androidTv.newscreens.player.components.AnimatedPlayerContainer
import by.a1.androidTv.newscreens.player.components.MiniPlayerBounds
import by.a1.androidTv.newscreens.player.components.PlayerErrorOverlay
import by.a1.androidTv.newscreens.player.components.PlayerSurface
import by.a1.androidTv.newscreens.player.state.PlayerErrorUi
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.libplayercore.model.RewindDirection

/**
 * The shared player over the navigation host: the video full screen, or in the mini frame that
 * the TV screen reports. Full screen it takes the remote keys and shows a playback error with a
 * retry; Back hides the controls first, then closes the player.
 */
@Composable
fun NewPlayerScreen(
    viewModel: NewPlayerViewModel,
    onClose: () -> Unit,
    bounds: MiniPlayerBounds?,
    hasBounds: Boolean,
    isFullscreen: Boolean,
) {
    // A mini player shows only once its screen has reported where it goes.
    if (!isFullscreen && !hasBounds) return
    val playerState by viewModel.playerState.collectAsState()
    val controlsVisible by viewModel.controlsVisible.collectAsState()
    val playbackError by viewModel.playbackError.collectAsState()
    val focusRequester = remember { FocusRequester() }
    val retryFocusRequester = remember { FocusRequester() }
    val keysModifier = if (isFullscreen) {
        Modifier
            .focusRequester(focusRequester)
            .onKeyEvent { event ->
                val isDown = event.type == KeyEventType.KeyDown
                when (event.key.nativeKeyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> viewModel.rewind(RewindDirection.BACKWARD, isDown, null)
                    KeyEvent.KEYCODE_DPAD_RIGHT -> viewModel.rewind(RewindDirection.FORWARD, isDown, null)
                    else -> if (!isDown) return@onKeyEvent false
                }
                when (event.key.nativeKeyCode) {
                    KeyEvent.KEYCODE_BACK -> if (controlsVisible) viewModel.hideControls() else onClose()
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER ->
                        if (controlsVisible) viewModel.onPlayPauseClicked() else viewModel.showControls()
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> viewModel.onPlayPauseClicked()
                    KeyEvent.KEYCODE_CHANNEL_UP -> viewModel.switchContent(SwitchDirection.NEXT)
                    KeyEvent.KEYCODE_CHANNEL_DOWN -> viewModel.switchContent(SwitchDirection.PREVIOUS)
                    KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> viewModel.showControls()
                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> Unit
                    else -> return@onKeyEvent false
                }
                true
            }
            .focusable()
    } else {
        Modifier
    }
    AnimatedPlayerContainer(
        mode = if (isFullscreen) PlayerMode.Fullscreen else PlayerMode.Mini,
        bounds = bounds,
        modifier = Modifier.fillMaxSize().then(keysModifier),
    ) {
        // The engine's player exists once the media controller is connected.
        PlayerSurface(modifier = Modifier.fillMaxSize(), player = remember(playerState.isConnected) { viewModel.playerController.player })
        val error = playbackError
        if (isFullscreen && error != null) {
            PlayerErrorOverlay(
                PlayerErrorUi(error.title, error.message, true),
                {
                    viewModel.clearError()
                    viewModel.playerController.retryPlayback()
                    viewModel.playerController.play()
                },
                retryFocusRequester,
                {},
                true,
            )
            LaunchedEffect(error) { retryFocusRequester.requestFocus() }
        }
    }
    if (isFullscreen) {
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
    }
}
