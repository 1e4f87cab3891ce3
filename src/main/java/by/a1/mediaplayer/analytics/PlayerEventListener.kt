package by.a1.mediaplayer.analytics

import androidx.media3.common.Tracks

/**
 * positionMs and ttffMs (playStream to the first state with a video size) are in milliseconds;
 * onError receives only a message string.
 */
interface PlayerEventListener {
    fun onReady()
    fun onTracksChanged(tracks: Tracks)
    fun onPlaybackEnded()
    fun onPositionChanged(positionMs: Long)
    fun onFirstFrameRendered(ttffMs: Long)
    fun onError(message: String)
}
