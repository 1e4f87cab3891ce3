/*
 * State update that clears the manual video-quality override, giving the same result as the
 * automatic-quality update.
 */
package by.a1.mediaplayer.controller

import by.a1.mediaplayer.state.MediaPlayerState

internal object VideoQualityBitrateResetUpdate : Function1<MediaPlayerState, MediaPlayerState> {
    override fun invoke(state: MediaPlayerState): MediaPlayerState =
        state.copy(videoQualityManualOverride = false)
}
