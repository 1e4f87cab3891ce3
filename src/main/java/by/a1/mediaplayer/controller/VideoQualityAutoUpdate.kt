/*
 * State update that returns video quality to automatic by clearing the manual override flag.
 */
package by.a1.mediaplayer.controller

import by.a1.mediaplayer.state.MediaPlayerState

internal object VideoQualityAutoUpdate : Function1<MediaPlayerState, MediaPlayerState> {
    override fun invoke(state: MediaPlayerState): MediaPlayerState =
        state.copy(videoQualityManualOverride = false)
}
