package by.a1.smartphone.screens.playerNew

import androidx.media3.common.Player
import by.a1.mediaplayer.state.MediaPlayerState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/** Collector for playback completion states */
internal class PlaybackCompletionCollector(
    private val viewModel: NewPlayerViewModel,
    private val previousPlaybackState: Ref.IntRef
) : FlowCollector<MediaPlayerState> {
    /**
     * The previous state is written only after the optional 500 ms wait, so a cancelled wait
     * leaves it unchanged for the next emission.
     */
    override suspend fun emit(state: MediaPlayerState) {
        if (viewModel.lastPlayableContent == null) {
            // Without playable content, react only to a fresh transition into STATE_ENDED
            if (state.playbackState == Player.STATE_ENDED && previousPlaybackState.element != Player.STATE_ENDED) {
                // Only show completion if we actually have valid media state
                if (state.hasMedia) {
                    delay(500L)
                    viewModel.onPlaybackCompleted()
                }
            }
            previousPlaybackState.element = state.playbackState
        } else {
            // With playable content, completion also requires that playback has started
            val shouldShowCompletion =
                (state.playbackState == Player.STATE_ENDED && previousPlaybackState.element != Player.STATE_ENDED) ||
                    (state.playbackState == Player.STATE_IDLE && previousPlaybackState.element == Player.STATE_READY)

            // Both transitions are ignored until hasStartedPlayback is set; a drop from STATE_READY to
            // STATE_IDLE also counts as completion here.
            if (shouldShowCompletion && viewModel.hasStartedPlayback) {
                delay(500L)
                viewModel.onPlaybackCompleted()
            }
            previousPlaybackState.element = state.playbackState
        }
    }
}
