/*
 * Bundles the four inputs the overlay state is built from: the media player state plus optional
 * error, content info and availability state.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.content.PlayableContentInfo
import by.a1.common.player.states.ContentWithAvailabilityState
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.smartphone.screens.playerNew.state.PlayerError

internal data class OverlayInputs(
    val mediaState: MediaPlayerState,
    val error: PlayerError?,
    val info: PlayableContentInfo?,
    val availabilityState: ContentWithAvailabilityState?
)
