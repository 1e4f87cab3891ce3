/*
 * Sets a player label's text from two flags of the player state, or hides the label when neither
 * flag holds.
 */
package com.talnemex.smartphone.screens.player.holders

import android.widget.TextView
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.StringResources

class BufferingLabelHolder(private val label: TextView) {
    private val switchToAutoText by lazy { "${label.resources.getString(StringResources.low_connection)}\n${label.resources.getString(StringResources.recommend_switch_to_auto)}" }

    fun updateLabel(state: PlayerState?) {
        val isAudioOnly = state?.tracksInfo?.isAudioOnly == true
        val isBuffering = state?.isBuffering == true

        // Buffering outranks audio-only: buffering video gets the two-line low-connection and
        // switch-to-auto text, while buffering audio gets only the first line; a null state sets
        // neither flag.
        val text = when {
            isBuffering && !isAudioOnly -> switchToAutoText
            isBuffering -> label.resources.getString(StringResources.low_connection)
            isAudioOnly -> label.resources.getString(StringResources.stream_audio_only)
            else -> null
        }
        label.setTextOrHide(text)
    }
}
