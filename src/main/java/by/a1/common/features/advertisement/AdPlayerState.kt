/*
 * Models the ad player as one of three states: loading, idle, or active with a web player URL, its
 * parameters, display flags and ad lifecycle callbacks.
 */
package by.a1.common.features.advertisement

sealed class AdPlayerState {
    /**
     * Defaults to false, and only Idle overrides it, so Loading and Active never allow content
     * playback.
     */
    open val contentPlaybackAllowed: Boolean = false

    object Loading : AdPlayerState()

    data class Idle(
        override val contentPlaybackAllowed: Boolean = false
    ) : AdPlayerState()

    data class Active(
        val webPlayerUrl: String,
        val webPlayerParams: AdWebPlayerParams,
        val controlsVisible: Boolean,
        val isLoading: Boolean,
        val adsPaused: Boolean,
        val onAdSequenceStarted: () -> Unit,
        val onAdSequenceCompleted: () -> Unit,
        val onAdChunkStarted: () -> Unit,
        val onAdChunkCompleted: () -> Unit,
    ) : AdPlayerState()
}
