/*
 * Packs the media state, error, content info and availability state into one OverlayInputs value,
 * keeping any nulls exactly as passed, so the four travel together as a single value.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.content.PlayableContentInfo
import by.a1.common.player.states.ContentWithAvailabilityState
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.smartphone.screens.playerNew.state.PlayerError

internal class PrimaryOverlayInputsMapper {
    fun map(
        mediaState: MediaPlayerState,
        error: PlayerError?,
        info: PlayableContentInfo?,
        availabilityState: ContentWithAvailabilityState?
    ): OverlayInputs {
        return OverlayInputs(mediaState, error, info, availabilityState)
    }
}
