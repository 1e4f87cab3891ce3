/*
 * State update that clears the decoder-initialization failure flag and leaves every other field
 * unchanged.
 */
package by.a1.mediaplayer.controller

import by.a1.mediaplayer.state.MediaPlayerState

internal object RetryPlaybackUpdate : Function1<MediaPlayerState, MediaPlayerState> {
    override fun invoke(state: MediaPlayerState): MediaPlayerState =
        state.copy(isDecoderInitFailed = false)
}
