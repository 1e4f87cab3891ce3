/*
 * Drives a channels page made of a filter, a channel list and a list of channels on air now. Both
 * lists get new loaders with the same ChannelsParams whenever the filter or the favorite ids
 * change. Nothing loads until the favorite ids observer has emitted once, because those ids are
 * part of the params.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ChannelsPage
import com.talnemex.v3.interactors.channels.GetChannelsInteractor
import com.talnemex.v3.interactors.channels.GetOnAirChannelsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteChannelIdsInteractor
import com.talnemex.v3.items.ContentFilters
import by.a1.common.content.ContentType
import com.talnemex.v3.items.params.ChannelsParams

class ChannelsPagePresenter(
    predefinedFilter: ContentFilters
) : MvpPresenter<ChannelsPage.View>(), ChannelsPage.Presenter {
    private var lastFilterInternal: ContentFilters = predefinedFilter
    private val observeFavoriteIds = ObserveFavoriteChannelIdsInteractor()

    private val channelsPresenter = ItemsListPresenter().bindChildTo { channelsList }
    private val currentEpgPresenter = ItemsListPresenter().bindChildTo { currentEpgList }

    /**
     * lastFavoriteIds is still null here, so applyFilter only stores the filter and loads nothing.
     */
    init {
        FilterPresenter(
            ContentType.CHANNELS,
            predefinedFilter,
            this::applyFilter
        ).bindChildTo { filter }
        applyFilter(predefinedFilter)
    }

    private var lastFavoriteIds: List<String>? = null

    override fun onViewAttached() {
        super.onViewAttached()

        // The first emission always differs from null and triggers the first load. Later emissions
        // equal to the previous list skip a reload.
        observeFavoriteIds.toTask {
            if (lastFavoriteIds != it) {
                lastFavoriteIds = it
                recreateListLoadingInteractors()
            }
        }.let { runWhileViewAttached(it) }
    }

    private fun applyFilter(filter: ContentFilters) {
        lastFilterInternal = filter
        recreateListLoadingInteractors()
    }

    /**
     * Does nothing while the favorite ids are unknown. Otherwise both lists get fresh loaders
     * built from the current filter and ids.
     */
    private fun recreateListLoadingInteractors() {
        lastFavoriteIds?.let {
            val params = ChannelsParams(lastFilterInternal, it)
            channelsPresenter.setItemsChunkInteractor(GetChannelsInteractor(), params)
            currentEpgPresenter.setItemsChunkInteractor(GetOnAirChannelsInteractor(), params)
        }
    }

    /**
     * Read-only view of the filter most recently applied.
     */
    val lastFilter: ContentFilters get() = lastFilterInternal
}
