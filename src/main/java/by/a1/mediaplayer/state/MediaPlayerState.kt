/*
 * Holds an immutable snapshot of player status for Compose UI: position and duration, the current
 * item and its index, repeat, shuffle and speed, the player state, error details, video size and
 * tracks. The defaults describe an idle, unconnected player with no item, using index -1. The
 * three derived properties read playbackState and currentMediaItem instead of storing separate
 * flags, so they cannot drift from those fields.
 */
package by.a1.mediaplayer.state

import androidx.compose.runtime.Stable
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Tracks

@Stable
data class MediaPlayerState(
    // Playback state
    val isPlaying: Boolean = false,
    val isConnected: Boolean = false,
    val currentPosition: Long = 0L,
    val duration: Long = 0L,
    val bufferedPosition: Long = 0L,
    
    // Media items
    val currentMediaItem: MediaItem? = null,
    val currentMediaItemIndex: Int = -1,
    val mediaItemCount: Int = 0,
    
    // Playback modes
    val repeatMode: Int = Player.REPEAT_MODE_OFF,
    val shuffleModeEnabled: Boolean = false,
    val playbackSpeed: Float = 1f,
    
    // Playback state
    val playbackState: Int = Player.STATE_IDLE,
    val playbackStateMediaId: String? = null,
    val playbackStateEventId: Long = 0L,
    
    // Error state
    val error: String? = null,
    val errorCode: Int? = null,
    val errorHttpStatus: Int? = null,
    
    // Video metadata
    val videoWidth: Int = 0,
    val videoHeight: Int = 0,
    val videoRotationDegrees: Int = 0,
    val videoPixelWidthHeightRatio: Float = 1f,
    
    // Tracks
    val tracks: Tracks? = null,
    val videoQualityManualOverride: Boolean = false,
    val isDecoderInitFailed: Boolean = false
) {
    /**
     * Computed on each read, so a copy that changes only playbackState also changes isBuffering
     * and isReady.
     */
    val isBuffering: Boolean get() = playbackState == Player.STATE_BUFFERING
    val isReady: Boolean get() = playbackState == Player.STATE_READY
    val hasMedia: Boolean get() = currentMediaItem != null
}
