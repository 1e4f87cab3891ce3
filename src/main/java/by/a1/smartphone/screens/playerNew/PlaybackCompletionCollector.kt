package by.a1.smartphone.screens.playerNew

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
            // Without playable content, react only to a fresh transition into state 4
            if (state.playbackState == 4 && previousPlaybackState.element != 4) {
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
                (state.playbackState == 4 && previousPlaybackState.element != 4) ||
                    (state.playbackState == 1 && previousPlaybackState.element == 3)

            // Both transitions are ignored until hasStartedPlayback is set; a drop from state 3 to
            // 1 also counts as completion here.
            if (shouldShowCompletion && viewModel.hasStartedPlayback) {
                delay(500L)
                viewModel.onPlaybackCompleted()
            }
            previousPlaybackState.element = state.playbackState
        }
    }
}
