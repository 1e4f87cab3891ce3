/*
 * Shows a blocking overlay over the player when the controller is idle with a blocking reason and
 * the screen is expanded, and picks the message and retry text from that reason. update records
 * the current blocking type in a field that the button's click listener reads later, so a tap only
 * calls retry while the last update reported TooManyStreams or PlaybackError.
 */
package by.a1.smartphone.features.player.holders

import android.content.res.Resources
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import by.a1.common.player.states.PlayerControllerState
import by.a1.smartphone.R
import by.a1.smartphone.features.player.state.PlayerScreenStatus
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setTextResOrHide

class BlockingOverlayHolder(
    private val container: ViewGroup,
    private val messageView: TextView,
    private val buttonView: Button,
    private val retry: () -> Unit,
) {
    /**
     * Set on every update; null whenever the state is not Idle or Idle has no blocking type.
     */
    private var blockingType: PlayerControllerState.BlockingType? = null
    private val resources: Resources = messageView.resources

    init {
        buttonView.setOnClickListener {
            if (blockingType == PlayerControllerState.BlockingType.TooManyStreams ||
                blockingType == PlayerControllerState.BlockingType.PlaybackError
            ) {
                retry()
            }
        }
    }

    fun update(state: PlayerControllerState, screenStatus: PlayerScreenStatus) {
        // Any non-Idle state yields null, which hides the container, the message and the button.
        val blockingType = (state as? PlayerControllerState.Idle)?.blockingType
        this.blockingType = blockingType
        // For example, Idle with PlaybackError while the screen is not EXPANDED keeps the
        // container hidden, but the message and button texts are still set below.
        val needToShow = blockingType != null && screenStatus == PlayerScreenStatus.EXPANDED
        container.isVisible = needToShow

        messageView.setTextResOrHide(
            when (blockingType) {
                PlayerControllerState.BlockingType.TooManyStreams -> R.string.concurrent_views_limit_reached
                PlayerControllerState.BlockingType.PlaybackError -> R.string.playback_error
                else -> null
            }
        )

        // Visibility is read before setTextOrHide so that focus is requested only when the button
        // goes from hidden to shown, not on every update.
        val buttonShown = buttonView.isVisible
        buttonView.setTextOrHide(
            if (blockingType == PlayerControllerState.BlockingType.TooManyStreams ||
                blockingType == PlayerControllerState.BlockingType.PlaybackError
            ) {
                resources.getString(R.string.retry)
            } else {
                null
            }
        )
        if (!buttonShown && buttonView.isVisible) {
            buttonView.requestFocus()
        }
    }
}
