/*
 * Builds a channel list whose loader is made from the current filter and the favorite channel ids,
 * and rebuilds it when either changes. A child filter presenter feeds each filter change into
 * applyFilter, and favorite ids come from an observer started on each view attach. No loader is
 * made until favorite ids are known. A filter applied before then is only stored, and it is used
 * when the first ids arrive.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.FilterableList
import com.talnemex.v3.interactors.channels.GetOnAirChannelsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteChannelIdsInteractor
import com.talnemex.v3.items.ContentFilters
import by.a1.common.content.ContentType
import com.talnemex.v3.items.params.ChannelsParams

class FilterableChannelsListPresenter(
    predefinedFilter: ContentFilters = ContentFilters()
) : MvpPresenter<FilterableList.View>(), FilterableList.Presenter {

    private val listPresenter = bindChildTo(ItemsListPresenter()) { it.listView }
    private val observeFavoriteIds = ObserveFavoriteChannelIdsInteractor()

    private var lastFilter: ContentFilters = predefinedFilter

    /**
     * Null until the first favorites emission, and while it is null no list loader is set.
     */
    private var lastFavoriteIds: List<String>? = null

    init {
        bindChildTo(FilterPresenter(ContentType.CHANNELS, predefinedFilter, ::applyFilter)) { it.filterView }

        // Records the initial filter, but with no favorite ids yet this creates no loader.
        applyFilter(predefinedFilter)
    }

    override fun onViewAttached() {
        super.onViewAttached()

        observeFavoriteIds.toTask(
            onNext = {
                if (lastFavoriteIds != it) {
                    lastFavoriteIds = it
                    recreateListLoadingInteractors()
                }
            }
        ).runWhileViewAttached()
    }

    private fun applyFilter(filter: ContentFilters) {
        lastFilter = filter
        recreateListLoadingInteractors()
    }

    private fun recreateListLoadingInteractors() {
        lastFavoriteIds?.let {

            // The favorite ids are passed as startWithIds, next to the filter.
            val params = ChannelsParams(
                filter = lastFilter,
                startWithIds = it
            )

            val interactor = GetOnAirChannelsInteractor()

            listPresenter.setItemsChunkInteractor(interactor, params)
        }

    }
}
