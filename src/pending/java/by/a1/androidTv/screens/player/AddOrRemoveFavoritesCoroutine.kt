/*
 * Adds or removes the ready content in the favorites manager: adding stores its identity and slug,
 * while removing needs only the identity.
 */
package by.a1.androidTv.screens.player

import by.a1.common.player.states.PlayerContentStatus

internal fun PlayerViewModel.addOrRemoveFavoritesCoroutine(add: Boolean, contentStatus: PlayerContentStatus) {
    // Callers must pass a Ready status, since any other status makes this cast throw.
    contentStatus as PlayerContentStatus.Ready

    if (add) {
        favoritesManager.addToFavorites(
            contentStatus.contentIdentity,
            contentStatus.slug,
        )
    } else {
        favoritesManager.removeFromFavorites(contentStatus.contentIdentity)
    }
}
