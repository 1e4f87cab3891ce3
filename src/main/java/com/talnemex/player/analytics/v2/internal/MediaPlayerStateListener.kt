/*
 * Turns media player lifecycle callbacks into one current PlayerState, held in a MutableStateFlow
 * so observers can read or collect it. Both prepare calls give INITIALIZATION, start gives PLAYING
 * and pause gives PAUSED. Attach, reset, stop, release, completion and error all return to IDLE.
 * Buffering info codes switch between BUFFERING and PLAYING.
 */
package com.talnemex.player.analytics.v2.internal

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import kotlinx.coroutines.flow.MutableStateFlow

internal open class MediaPlayerStateListener : AbstractMediaPlayerEventsListener() {

    /**
     * A StateFlow skips a value equal to the current one, so repeating the same state sends
     * collectors nothing new.
     */
    val playerState = MutableStateFlow<PlayerState>(PlayerState.IDLE)

    override fun onAttachMediaPlayer(player: IMediaPlayer) {
        playerState.value = PlayerState.IDLE
    }

    override fun onReset() {
        playerState.value = PlayerState.IDLE
    }

    override fun onPrepareAsync() {
        playerState.value = PlayerState.INITIALIZATION
    }

    override fun onPrepareSync() {
        playerState.value = PlayerState.INITIALIZATION
    }

    override fun onStart() {
        playerState.value = PlayerState.PLAYING
    }

    override fun onStop() {
        playerState.value = PlayerState.IDLE
    }

    override fun onPause() {
        playerState.value = PlayerState.PAUSED
    }

    override fun onRelease() {
        playerState.value = PlayerState.IDLE
    }

    override fun onCompletion() {
        playerState.value = PlayerState.IDLE
    }

    override fun onError(what: Int, extra: Int) {
        playerState.value = PlayerState.IDLE
    }

    override fun onInfo(what: Int, extra: Int) {
        // 701: buffering started, 702: buffering ended
        when (what) {
            // Any other info code leaves the state as it was.
            TalneMexMediaPlayer.MEDIA_INFO_BUFFERING_START -> playerState.value = PlayerState.BUFFERING
            // Buffering end always gives PLAYING, even if the player was paused before buffering
            // began.
            TalneMexMediaPlayer.MEDIA_INFO_BUFFERING_END -> playerState.value = PlayerState.PLAYING
        }
    }

    enum class PlayerState {
        IDLE,
        INITIALIZATION,
        PLAYING,
        PAUSED,
        BUFFERING
    }
}
