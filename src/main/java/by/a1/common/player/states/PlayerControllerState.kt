/*
 * Models the player controller as a closed set of states that all carry content-availability and
 * related-content data, adding per-state extras: an optional blocking reason, active ad state, or
 * playback details. A companion factory builds the starting idle state.
 */
package by.a1.common.player.states

import by.a1.common.features.advertisement.AdPlayerState
import by.a1.common.player.RelatedContentContext
import com.talnemex.eventbasedplayer.state.PlaybackState

sealed class PlayerControllerState {

    /**
     * Declared abstract so callers can read content and playlist from any state without matching
     * on the subtype.
     */
    abstract val contentWithAvailability: ContentWithAvailabilityState
    abstract val relatedContentPlaylist: RelatedContentPlaylist


    /**
     * The blocking type is nullable; the stub passes null.
     */
    data class Idle(
        override val contentWithAvailability: ContentWithAvailabilityState,
        override val relatedContentPlaylist: RelatedContentPlaylist,
        val blockingType: BlockingType?
    ) : PlayerControllerState()

    data class Loading(
        override val contentWithAvailability: ContentWithAvailabilityState,
        override val relatedContentPlaylist: RelatedContentPlaylist
    ) : PlayerControllerState()

    data class Advertising(
        override val contentWithAvailability: ContentWithAvailabilityState,
        override val relatedContentPlaylist: RelatedContentPlaylist,
        val adState: AdPlayerState.Active
    ) : PlayerControllerState()

    data class Playback(
        override val contentWithAvailability: ContentWithAvailabilityState,
        override val relatedContentPlaylist: RelatedContentPlaylist,
        val playback: PlaybackState,
        val isSecure: Boolean,
        val playerType: PlayerType
    ) : PlayerControllerState()

    companion object {
        /**
         * Returns Idle with loading content, an empty related-content playlist and no blocking
         * type.
         */
        fun stub(): PlayerControllerState {
            val state = ContentWithAvailabilityState.createLoading()
            val playlist = RelatedContentPlaylist(
                RelatedContentContext.Empty,
                emptyList()
            )
            return Idle(state, playlist, null)
        }
    }

    /**
     * Reasons an Idle state can carry.
     */
    enum class BlockingType {
        TooManyStreams,
        PlaybackError,
        Offline,
    }

    /**
     * Records which player produced a Playback state.
     */
    enum class PlayerType {
        TalneMex,
        Ivi,
        Chromecast
    }
}
