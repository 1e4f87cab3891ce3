package com.talnemex.ad

/**
 * State of ad player on screen
 */
sealed class AdPlayerState {

    /**
     * Defaults to false, and only Idle overrides it, so Active and Loading always report false.
     * Idle itself is false unless constructed with true, which makes that the only state in which
     * content playback is allowed.
     */
    open val contentPlaybackAllowed: Boolean = false

    /**
     * Info about active ad playback.
     */
    data class Active(
        /**
         * URL of ad playback page
         */
        val webPlayerUrl: String,
        /**
         * Parameters of ad playback page
         */
        val webPlayerParams: AdWebPlayerParams,
        /**
         * True to show player controls
         */
        val controlsVisible: Boolean,
        /**
         * True to show loading progress
         */
        val loadingIndicatorVisible: Boolean,
        /**
         * Should be called when ad sequence starts playing
         */
        val onAdSequenceStarted: () -> Unit,
        /**
         * Should be called when ad sequence stops playing
         */
        val onAdSequenceCompleted: () -> Unit,
        /**
         * Should be called when ad chunk starts playing
         */
        val onAdChunkStarted: () -> Unit,
        /**
         * Should be called when ad chunk finished playing.
         */
        val onAdChunkCompleted: () -> Unit,
    ) : AdPlayerState()

    /**
     * Ad State preparing but not ready
     */
    object Loading : AdPlayerState()

    /**
     * No ad is being played.
     */
    data class Idle(override val contentPlaybackAllowed: Boolean = false) : AdPlayerState()
}
