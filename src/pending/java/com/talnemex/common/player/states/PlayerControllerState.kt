/*
 * Models the player controller's states as a closed set: loading, idle, advertising and playback.
 * Every state carries the current content with its availability and the related-content playlist,
 * so callers can read both without first checking which state is active. The controller starts in
 * an idle state with no content, no related items and no blocking reason.
 */
package com.talnemex.common.player.states

import com.talnemex.common.features.advertisement.AdPlayerState
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.eventbasedplayer.state.EventPlaybackState

/**
 * Being sealed, a when over these states can be exhaustive without an else branch, so adding a
 * state makes every such when fail to compile until it is handled.
 */
sealed class PlayerControllerState {
    abstract val contentWithAvailability: ContentWithAvailability
    abstract val relatedContentPlaylist: RelatedContentPlaylist

    data class LoadingState(
        override val contentWithAvailability: ContentWithAvailability,
        override val relatedContentPlaylist: RelatedContentPlaylist
    ) : PlayerControllerState() {
        /**
         * Overriding toString keeps the data-class format but prints "Loading" instead of the
         * class name "LoadingState"; the other states follow the same pattern.
         */
        override fun toString(): String =
            "Loading(contentWithAvailability=$contentWithAvailability, relatedContentPlaylist=$relatedContentPlaylist)"
    }

    enum class BlockingType {
        TooManyStreams,
        PlaybackError,
        Offline
    }

    enum class PlayerType {
        TalneMex,
        Ivi,
        Chromecast
    }

    /**
     * A null blockingType means the idle state has no blocking reason, as in the initial state; a
     * value names which block applies.
     */
    data class IdleState(
        override val contentWithAvailability: ContentWithAvailability,
        override val relatedContentPlaylist: RelatedContentPlaylist,
        val blockingType: BlockingType?
    ) : PlayerControllerState() {
        override fun toString(): String =
            "Idle(contentWithAvailability=$contentWithAvailability, relatedContentPlaylist=$relatedContentPlaylist, blockingType=$blockingType)"
    }

    data class AdvertisingState(
        override val contentWithAvailability: ContentWithAvailability,
        override val relatedContentPlaylist: RelatedContentPlaylist,
        val adState: AdPlayerState.ActiveState
    ) :
        PlayerControllerState() {
        override fun toString(): String =
            "Advertising(contentWithAvailability=$contentWithAvailability, relatedContentPlaylist=$relatedContentPlaylist, adState=$adState)"
    }

    /**
     * Only this state records whether playback is secure and which player type is rendering it.
     */
    data class PlaybackState(
        override val contentWithAvailability: ContentWithAvailability,
        override val relatedContentPlaylist: RelatedContentPlaylist,
        val playback: EventPlaybackState,
        val isSecure: Boolean,
        val playerType: PlayerType
    ) : PlayerControllerState() {
        override fun toString(): String =
            "Playback(contentWithAvailability=$contentWithAvailability, relatedContentPlaylist=$relatedContentPlaylist, playback=$playback, isSecure=$isSecure, playerType=$playerType)"
    }

    companion object {
        /**
         * Builds a new idle state on each call, with the related playlist in the Empty context and
         * an empty item list.
         */
        fun createInitialState(): PlayerControllerState =
            IdleState(
                ContentWithAvailability.empty(),
                RelatedContentPlaylist(RelatedContentContext.Empty, emptyList()),
                null
            )
    }
}
