/*
 * Adds the current content to the favorites manager or removes it, depending on the add flag, when
 * called as a suspend function.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.common.player.states.PlayerContentStatus

internal class AddOrRemoveFavoritesAction(
    private val add: Boolean,
    private val viewModel: FullScreenPlayerViewModel,
    private val contentStatus: PlayerContentStatus
) {
    suspend operator fun invoke() {
        if (add) {
            // Both branches need the status to be Ready, with its content identity and slug; any
            // other status makes the cast throw ClassCastException.
            val ready = contentStatus as PlayerContentStatus.Ready
            viewModel.favoritesManager.addToFavorites(ready.contentIdentity, ready.slug)
        } else {
            val ready = contentStatus as PlayerContentStatus.Ready
            viewModel.favoritesManager.removeFromFavorites(ready.contentIdentity)
        }
    }
}
