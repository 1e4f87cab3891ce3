/*
 * Turns remote-control key events on the player screen into view-model calls for seeking, channel
 * switching and content switching. onPreviewKeyEvent runs for each key event, reads the current UI
 * state through getUiState, and returns true when it consumes the event. Media rewind/forward and
 * D-pad LEFT/RIGHT share one timed pattern. Key down starts a coroutine that, after 350 ms,
 * repeats accelerating seeks every 250 ms. Key up cancels it and chooses between a single step, a
 * content switch or just a stop. The job, the long-press flag and the accelerator are shared by
 * both key kinds, so only one press is tracked at a time.
 */
package by.a1.androidTv.newscreens.player.input

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.media3.common.util.UnstableApi
import by.a1.androidTv.newscreens.player.NewPlayerViewModel
import by.a1.androidTv.newscreens.player.SwitchDirection
import by.a1.androidTv.newscreens.player.state.PlayerFocusTarget
import by.a1.androidTv.newscreens.player.state.PlayerUiState
import by.a1.common.content.ContentIdentity
import by.a1.libplayercore.model.RewindDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@UnstableApi
internal class PlayerDpadHandler(
    private val viewModel: NewPlayerViewModel,
    private val scope: CoroutineScope,
    private val getUiState: () -> PlayerUiState,
) {
    companion object

    /**
     * The running hold-to-seek loop; while it is active, further key downs such as auto-repeats
     * are swallowed without restarting it.
     */
    private var rewindJob: Job? = null
    /**
     * Set by the loop once the 350 ms hold delay passes; key up reads it to tell a hold from a
     * short tap.
     */
    private var longPressHandled = false
    /**
     * True when a media rewind/forward press began with the controls hidden; on release the single
     * step is then skipped.
     */
    private var pausedByRewind = false
    /**
     * Wall-clock time of the last short-tap content switch, used for the 400 ms gap in
     * handleRewindKey.
     */
    private var lastSeekTime = 0L
    /**
     * Key code of the LEFT/RIGHT press whose key down started a seek; its key up is routed to
     * handleRewindKey before any other check.
     */
    private var pendingKeyCode: Int? = null
    /**
     * One accelerator shared by both key kinds; it is reset at the start and end of every press,
     * so each hold starts again at 10 seconds.
     */
    private val rewindAccelerator = RewindAccelerator()

    fun onPreviewKeyEvent(event: KeyEvent): Boolean {
        val state = getUiState()

        // Key up of a seek key whose key down was consumed below
        val keyCode = event.nativeKeyEvent.keyCode
        // This check runs ahead of the focus and options guards, so a seek that started before a
        // dialog opened is still stopped when its key is released.
        if (event.type == KeyEventType.KeyUp && pendingKeyCode != null && keyCode == pendingKeyCode) {
            return handleRewindKey(event, keyCode)
        }

        val isKeyDown = event.type == KeyEventType.KeyDown
        val isKeyUp = event.type == KeyEventType.KeyUp

        val key = event.key

        // --- Rewind / Fast-forward ---
        val rewindKey = key == Key.MediaRewind || keyCode == NativeKeyEvent.KEYCODE_MEDIA_REWIND
        val forwardKey = key == Key.MediaFastForward || keyCode == NativeKeyEvent.KEYCODE_MEDIA_FAST_FORWARD
        // Visible controls block LEFT/RIGHT seeking unless the controls have focus
        val isControlsBlockingKey = state.controlsVisible &&
            state.playerFocusTarget != PlayerFocusTarget.CONTROLS

        // Media rewind and fast-forward are handled before the focus and options guards, so they
        // act even with a dialog open or with focus on recommendations or series.
        if (rewindKey || forwardKey) {
            val direction = if (rewindKey) {
                RewindDirection.BACKWARD
            } else {
                RewindDirection.FORWARD
            }
            if (isKeyDown) {
                if (rewindJob?.isActive == true) return true
                longPressHandled = false
                // When a press starts with the controls hidden, it first only reveals them; a
                // short tap then sends no step on release, only the stop.
                pausedByRewind = !state.controlsVisible
                if (!state.controlsVisible) {
                    viewModel.showControls()
                    viewModel.restartControlsHideTimer()
                }
                rewindAccelerator.reset()
                // With the accelerator reset, a hold of about 1.2 s steps at roughly 350, 600, 850
                // and 1100 ms by 10, 10, 20 and 20 seconds; later steps grow to 1, 2, 4 and 6
                // minutes, and finally to 9.
                rewindJob = scope.launch {
                    delay(350L)
                    longPressHandled = true
                    while (isActive) {
                        viewModel.rewind(direction, true, rewindAccelerator.nextSkipMillis())
                        viewModel.restartControlsHideTimer()
                        delay(250L)
                    }
                }
                return true
            }
            if (isKeyUp) {
                rewindJob?.cancel()
                rewindJob = null
                val wasLongPress = longPressHandled
                longPressHandled = false
                val wasPaused = pausedByRewind
                pausedByRewind = false
                // A short tap with the controls already visible seeks one 10-second step; after a
                // hold the loop has already stepped, so only the stop follows.
                if (!wasLongPress && !wasPaused) {
                    rewindAccelerator.reset()
                    viewModel.rewind(direction, true, rewindAccelerator.nextSkipMillis())
                }
                rewindAccelerator.reset()
                viewModel.rewind(direction, false, null)
                return true
            }
            return false
        }

        // Guard: player does not handle keys when options dialog is open — focus belongs to dialog
        if (state.playerFocusTarget == PlayerFocusTarget.RECOMMENDATIONS || state.playerFocusTarget == PlayerFocusTarget.SERIES) return false
        // An open options dialog also takes every remaining key, including the channel keys and
        // LEFT/RIGHT.
        if (state.optionsVisible) return false

        // --- Channel zapping (TV) ---
        if (isKeyDown) {
            // Channel up/down are consumed on key down only; their key up reaches the final return
            // false.
            if (keyCode == NativeKeyEvent.KEYCODE_CHANNEL_UP) {
                viewModel.switchChannel(SwitchDirection.NEXT); return true
            }
            if (keyCode == NativeKeyEvent.KEYCODE_CHANNEL_DOWN) {
                viewModel.switchChannel(SwitchDirection.PREVIOUS); return true
            }
        }

        // NEXT/PREV: context-aware (episodes or channel zapping)
        if (key == Key.MediaNext || keyCode == NativeKeyEvent.KEYCODE_MEDIA_NEXT || key == Key.MediaPrevious || keyCode == NativeKeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            val content: ContentIdentity? = state.currentContentIdentity
            val isEpisodeContent = content?.isEpisodes == true
            val isChannelContent = content?.isChannel == true
            val isProgramEventsContent = content?.isProgramEvents == true

            if (isEpisodeContent || isChannelContent || isProgramEventsContent) {
                if (isKeyDown && event.nativeKeyEvent.repeatCount == 0) { // Проверяем repeatCount == 0 для защиты от дребезга
                    val isNext = key == Key.MediaNext || keyCode == NativeKeyEvent.KEYCODE_MEDIA_NEXT
                    if (isNext) viewModel.switchContent(SwitchDirection.NEXT)
                    else viewModel.switchContent(SwitchDirection.PREVIOUS)
                }
                // For these contents both key down and key up are consumed, so repeats from a held
                // key are swallowed without switching again.
                return isKeyDown || isKeyUp
            } else {
                // Other content: NEXT/PREV are not consumed
                return false
            }
        }

        // --- Seek short/long press (works for TV and VOD) ---
        val isSeekKey = key == Key.DirectionLeft || key == Key.DirectionRight || keyCode == NativeKeyEvent.KEYCODE_DPAD_LEFT || keyCode == NativeKeyEvent.KEYCODE_DPAD_RIGHT
        // LEFT/RIGHT seek only when the controls are hidden or the controls row has focus;
        // otherwise the keys are not consumed and go on to other key handling.
        val isControlsBlocking = isControlsBlockingKey
        if (isSeekKey && !isControlsBlocking) {
            val isRewind = key == Key.DirectionLeft || keyCode == NativeKeyEvent.KEYCODE_DPAD_LEFT
            val direction = if (isRewind) {
                RewindDirection.BACKWARD
            } else {
                RewindDirection.FORWARD
            }
            // Reached only when pendingKeyCode is null or belongs to another key, for example
            // after a key down that came while the controls blocked seeking; the release is still
            // consumed.
            if (isKeyUp) {
                return handleRewindKey(event, keyCode)
            }
            // Consume keyDown to prevent focus-move on LEFT/RIGHT (start seek)
            if (isKeyDown) {
                // Ignore repeats while held down
                if (rewindJob?.isActive == true) return true
                // Remembered so the matching key up is routed by the first check even if the
                // controls or focus change while the key is held.
                pendingKeyCode = keyCode
                longPressHandled = false
                rewindAccelerator.reset()
                // state is the snapshot taken at key down, so the controls check after 350 ms does
                // not see later changes.
                rewindJob = scope.launch {
                    delay(350L)
                    longPressHandled = true
                    // Show controls for the long press
                    if (!state.controlsVisible) {
                        viewModel.showControls()
                        viewModel.restartControlsHideTimer()
                    }
                    while (isActive) {
                        viewModel.rewind(direction, true, rewindAccelerator.nextSkipMillis())
                        viewModel.restartControlsHideTimer()
                        delay(250L)
                    }
                }
                return true
            }
            return false
        }

        return false
    }

    /**
     * Ends a LEFT/RIGHT press. A tap with the controls visible seeks one 10-second step. A tap
     * with the controls hidden switches to the previous or next content, at most once per 400 ms.
     * A hold only stops the seek. Every path ends with the stop call and returns true.
     */
    fun handleRewindKey(event: KeyEvent, keyCode: Int): Boolean {
        pendingKeyCode = null
        rewindJob?.cancel()
        rewindJob = null
        val wasLongPress = longPressHandled
        longPressHandled = false
        val key = event.key
        val direction = if (key == Key.DirectionLeft || keyCode == NativeKeyEvent.KEYCODE_DPAD_LEFT) {
            RewindDirection.BACKWARD
        } else {
            RewindDirection.FORWARD
        }
        if (!wasLongPress) {
            if (getUiState().controlsVisible) {
                // Controls visible — seek (shift progressbar)
                rewindAccelerator.reset()
                viewModel.rewind(direction, true, rewindAccelerator.nextSkipMillis())
            } else {
                // Controls not visible — debounce rapid switching
                val now = System.currentTimeMillis()
                // Taps at 0, 250 and 450 ms switch content at 0 and 450 ms; the tap at 250 ms is
                // dropped but still consumed.
                if (now - lastSeekTime >= 400) {
                    lastSeekTime = now
                    if (direction == RewindDirection.BACKWARD) {
                        viewModel.switchContent(SwitchDirection.PREVIOUS)
                    } else {
                        viewModel.switchContent(SwitchDirection.NEXT)
                    }
                }
            }
        }
        // Stop seek/accel UI if it was running
        viewModel.rewind(direction, false, null)
        return true
    }
}
