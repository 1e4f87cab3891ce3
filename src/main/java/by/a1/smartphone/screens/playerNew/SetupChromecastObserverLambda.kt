/*
 * Reacts to each cast state. Connected moves the last content to the cast device at the local
 * position and stops local playback. Disconnected reloads that content locally and seeks to the
 * position the cast controller saved. Casting closes the player if it showed content and stops
 * local playback.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.smartphone.screens.playerNew.domain.CastState

@Suppress("UNCHECKED_CAST")
internal suspend fun setupChromecastObserverLambda(viewModel: NewPlayerViewModel, state: CastState) {
    when (state) {
        is CastState.Connected -> {
            viewModel.lastPlayableContent?.let { content ->
                val currentVideoPositionMs = viewModel.playbackController.state.value.currentPosition
                viewModel.chromecastController.loadContentToCast(content, currentVideoPositionMs)
                viewModel.playbackController.stop()
            }
        }
        is CastState.Disconnected -> {
            val content = viewModel.lastPlayableContent
            // The saved position is consumed even when there is no content, so it is then dropped.
            val savedPosition = viewModel.chromecastController.consumeLastCastPosition()
            if (content != null) {
                viewModel._hasContent.value = true
                viewModel.loadAndPlayContent(content)
                if (savedPosition != null) {
                    viewModel.pendingSeekPositionMs = savedPosition
                }
            }
        }
        is CastState.Casting -> {
            val hasContent = viewModel._hasContent.value
            // Clearing the flag means the close event is emitted only once until content is marked
            // present again.
            if (hasContent) {
                viewModel._hasContent.value = false
                viewModel.closePlayerEvent.tryEmit(Unit)
            }
            viewModel.playbackController.stop()
        }
    }
}
