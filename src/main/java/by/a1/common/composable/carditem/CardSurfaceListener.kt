/*
 * Mirrors player events into a shared Compose flag, setting it true when the first frame is shown
 * and false on stop; pause and resume leave it unchanged.
 */
package by.a1.common.composable.carditem

import androidx.compose.runtime.MutableState
import by.a1.common.player.legacy.widgets.PlayerView

class CardSurfaceListener(
    private val previewStarted: MutableState<Boolean>
) : PlayerView.IPlayerViewListener {

    override fun onPLayerResumed() {}

    override fun onPlayerPause() {}

    override fun onPlayerStopped() {
        previewStarted.value = false
    }

    override fun onFirstFrameDisplayed() {
        previewStarted.value = true
    }

    override fun onRestartStream() {
        // Only the interface's default restart behaviour runs here; the flag is not touched.
        super.onRestartStream()
    }
}
