/*
 * State update that records a controller-not-ready error message and clears any previous error
 * code and HTTP status.
 */
package by.a1.mediaplayer.controller

import by.a1.mediaplayer.state.MediaPlayerState

internal object MediaControllerNotReadyUpdate : Function1<MediaPlayerState, MediaPlayerState> {
    override fun invoke(state: MediaPlayerState): MediaPlayerState =
        state.copy(error = "MediaController not ready", errorCode = null, errorHttpStatus = null)
}
