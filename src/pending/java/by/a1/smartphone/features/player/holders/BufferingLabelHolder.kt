/*
 * Chooses one status text for a label from the playback state, or hides the label when none
 * applies.
 */
package by.a1.smartphone.features.player.holders

import android.widget.TextView
import by.a1.smartphone.R
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.kotlin.extensions.view.setTextOrHide

class BufferingLabelHolder(
    private val label: TextView
) {

    /**
     * Built once, on first use, from the low-connection text and the switch-to-auto advice on a
     * second line.
     */
    private val switchToAutoText: String by lazy {
        label.resources.getString(R.string.low_connection) +
                "\n" + label.resources.getString(R.string.recommend_switch_to_auto)
    }

    fun update(state: PlaybackState?, isAudioPlayer: Boolean) {
        val isAudioOnly = state?.tracksInfo?.isAudioOnlyActive == true
        val isBuffering = state?.buffering == true

        // The first matching branch wins, so buffering outranks audio-only. For example, buffering
        // video gets the combined text, buffering in the audio player gets only the low-connection
        // text, and a null state hides the label.
        label.setTextOrHide(
            when {
                isBuffering && !isAudioOnly && !isAudioPlayer -> switchToAutoText
                isBuffering -> label.resources.getString(R.string.low_connection)
                isAudioOnly && !isAudioPlayer -> label.resources.getString(R.string.stream_audio_only)
                else -> null
            }
        )
    }
}
