/*
 * Adds the current channel, by id and title, to the model's favorites when add is true, and
 * otherwise removes it by id.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.common.player.states.PlayerContentState

class AddOrRemoveFavorites(
    private val add: Boolean,
    private val model: FullScreenPlayerViewModel,
    private val contentStatus: PlayerContentState
) {

    fun run() {
        // Each branch casts contentStatus, so it must be a ChannelState or run throws.
        if (add) {
            model.favoritesOf().addToFavorites(
                (contentStatus as PlayerContentState.ChannelState).id(),
                (contentStatus as PlayerContentState.ChannelState).title()
            )
        } else {
            model.favoritesOf().removeFromFavorites((contentStatus as PlayerContentState.ChannelState).id())
        }
    }
}
