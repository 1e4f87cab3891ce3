/*
 * Only when related content has loaded and an event is playing, it pushes the related items to the
 * view model and to the player's playlist; other states are ignored.
 */
package by.a1.androidTv.screens.player

import by.a1.common.player.RelatedContentContext
import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.PlayerContentStatus
import by.a1.common.player.states.RelatedContentPlaylist

private class PlayerViewModelRelatedPlaylistUpdater(
    private val viewModel: PlayerViewModel,
) {
    suspend fun invoke(state: RelatedContentState) {
        if (state is RelatedContentState.Content) {
            if (viewModel.playerControllerState.contentWithAvailability.contentStatus is PlayerContentStatus.Ready.Event) {
                // Items whose conversion returns null are dropped, so the playlist can be shorter
                // than state.items.
                val items = state.items.mapNotNull { it.toInitialContent() }

                viewModel.setProgramEventItems(items)
                // With no context set, the playlist uses the Empty context.
                val currentContext = viewModel.observeRelatedContent.getContext()
                    ?: RelatedContentContext.Empty

                val playlist = RelatedContentPlaylist(currentContext, items)
                viewModel.player.setPlaylist(playlist)
            }
        }
    }
}
