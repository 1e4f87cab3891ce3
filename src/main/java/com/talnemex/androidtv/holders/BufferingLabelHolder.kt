/*
 * Reflects playback state in a status label: the label is shown only while audio-only playback or
 * buffering is active, and its text depends on which applies.
 */
package com.talnemex.androidtv.holders

import android.widget.TextView
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R

class BufferingLabelHolder(private val label: TextView) {
    private val switchToAutoText by lazy {
        label.resources.getString(R.string.low_connection) + "\n" +
                label.resources.getString(R.string.recommend_switch_to_auto)
    }

    fun update(state: PlaybackState?) {
        val isAudio = state?.tracksInfo?.isAudioOnlyActive == true
        val isBuffering = state?.buffering == true

        label.setVisible(isAudio || isBuffering)
        // Buffering wins over audio-only; a null state counts as neither, which hides the label
        // and keeps its old text.
        when {
            isBuffering && !isAudio -> label.text = switchToAutoText
            isBuffering -> label.setText(R.string.low_connection)
            isAudio -> label.setText(R.string.stream_audio_only)
        }
    }
}
