package com.talnemex.androidtv.mvp.presenter.player

import by.a1.common.features.advertisement.AdPlayerState
import com.talnemex.androidtv.items.PlayerContentItem
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.androidtv.mvp.contracts.PlayerScreen.State
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.v3.items.WatchAvailabilityState

object PlayerScreenStateMerger {

    fun merge(
        playerState: PlayerState,
        adState: AdPlayerState,
        watchAvailability: WatchAvailabilityState,
        content: PlayerContentItem?,
        controlsMode: PlayerScreen.ControlsMode,
        rewindProgress: PlayerProgress?,
        streamError: Int?
    ): PlayerScreen.State {
        // Order matters: a missing item or a loading ad wins over every player state, and an
        // active ad wins over content.
        return if (content == null || adState == AdPlayerState.Loading) {
            State.Loading(content?.info)
        } else if (adState is AdPlayerState.Active) {
            State.Advertising(content.info, adState)
        } else if (playerState is PlayerState.Active) {
            // A non-null rewindProgress replaces only the progress field of the playback state.
            val state = if (rewindProgress != null) {
                playerState.playbackState.copy(progress = rewindProgress)
            } else {
                playerState.playbackState
            }
            State.PlayingContent(
                playbackState = state,
                controls = controlsMode,
                content = content.info
            )
        } else if (playerState is PlayerState.Idle) {
            // An explicit stream error code takes precedence over the idle player's own error
            // flag.
            if (streamError != null) {
                State.Error(content.info, streamError)
            } else if (playerState.causedByError) {
                State.Error(content.info)
            } else if (watchAvailability == WatchAvailabilityState.Loading) {
                State.Loading(content.info)
            } else if (watchAvailability is WatchAvailabilityState.ReadyToWatch && !watchAvailability.pinRequired) {
                State.Loading(content.info)
            } else {
                State.BlockingContent(watchAvailability, content.info)
            }
        } else {
            State.Loading(content.info)
        }
    }
}
