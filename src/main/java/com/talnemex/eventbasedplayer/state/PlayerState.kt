package com.talnemex.eventbasedplayer.state

sealed class PlayerState {
    object Loading : PlayerState()

    /**
     * @param causedByError true when the player is in the IDLE state because of some error
     */
    data class Idle(val causedByError: Boolean = false) : PlayerState()

    /**
     * Only this state carries playback details; Loading and Idle carry none.
     */
    data class Active(val playbackState: PlaybackState) : PlayerState()
}
