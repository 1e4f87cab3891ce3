/*
 * Loads the on-air channels, using the favorite ids as the key of a LastLoadedItemCache, which
 * keeps only the result for the latest key. Across calls it keeps one GetOnAirChannelsInteractor
 * and the ids it was last used with, so loads with equal favorite lists share that interactor.
 */
package com.talnemex.cache

import com.talnemex.v3.interactors.channels.GetOnAirChannelsInteractor
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.params.ChannelsParams
import rx.Single

object LastLoadedAllChannelsCache : LastLoadedItemCache<List<OnAirChannelItem>, List<String>>() {
    private var currentChannelsInteractor: GetOnAirChannelsInteractor? = null
    private var currentFavoritesIds: List<String>? = null

    override fun load(favoriteIds: List<String>): Single<List<OnAirChannelItem>> {
        // The interactor is reused only while the favorite ids stay the same
        val interactor = currentChannelsInteractor.takeIf { currentFavoritesIds == favoriteIds }
            ?: GetOnAirChannelsInteractor()

        // Both fields are written after the choice is made, so the next call compares against
        // these ids.
        currentFavoritesIds = favoriteIds
        currentChannelsInteractor = interactor

        return interactor.interact(getParams(favoriteIds)).map { it.items }
    }

    /**
     * The favorite ids are the only parameter set, passed as startWithIds.
     */
    private fun getParams(favoriteIds: List<String>): ChannelsParams =
        ChannelsParams(
            startWithIds = favoriteIds
        )
}
