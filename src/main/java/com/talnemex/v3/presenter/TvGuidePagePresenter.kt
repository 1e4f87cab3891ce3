/*
 * Shows a TV guide page whose channel list depends on the favorite channel ids and the current
 * channel filters. Each time either one changes, a new interactor chain is built from both values
 * and handed to the child TvGuidePresenter. No chain is built until the first favorites emission
 * arrives, because the rebuild returns early while lastFavoriteIds is null. An analytics event is
 * sent on every attach.
 */
package com.talnemex.v3.presenter

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.TvGuidePage
import com.talnemex.v3.interactors.channels.GetChannelsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteChannelIdsInteractor
import com.talnemex.v3.interactors.list.ObserveItemsListStateWithContentUpdatesInteractor
import com.talnemex.v3.items.ContentFilters
import by.a1.common.content.ContentType
import com.talnemex.v3.items.params.ChannelsParams

class TvGuidePagePresenter(predefinedFilters: ContentFilters) : MvpPresenter<TvGuidePage.View>(), TvGuidePage.Presenter {

    /**
     * Child bound to the view's tvGuidePresenter; it receives a fresh channels interactor on every
     * rebuild.
     */
    private val tvGuidePresenter: TvGuidePresenter = bindChildTo(TvGuidePresenter()) { it.tvGuidePresenter }

    private val observeFavoriteIds = ObserveFavoriteChannelIdsInteractor()

    val filterPresenter: FilterPresenter =
            bindChildTo(FilterPresenter(contentType = ContentType.CHANNELS, predefinedFilters = predefinedFilters) {
                recreateChannelsInteractor()
            }) { it.filterPresenter }

    /**
     * Null until the first favorites emission; it both gates rebuilds and is the favorites value
     * passed into ChannelsParams.
     */
    private var lastFavoriteIds: List<String>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        AnalyticsManager.showTvGuide()
        runWhileViewAttached(
                observeFavoriteIds.toTask { favoriteChannelsIds ->
                    if (lastFavoriteIds != favoriteChannelsIds) {
                        lastFavoriteIds = favoriteChannelsIds
                        recreateChannelsInteractor()
                    }
                }
        )
    }

    private fun recreateChannelsInteractor() {
        // Reads filterPresenter.lastFilters at the moment of rebuilding, so a filter change and a
        // favorites change both use the latest of the other value.
        lastFavoriteIds?.let { lastFavoriteIds ->
            tvGuidePresenter.setChannelsInteractor(
                    ObserveItemsListStateWithContentUpdatesInteractor(
                            ObserveItemsListStateInteractor(
                                    GetChannelsInteractor(),
                                    ChannelsParams(filterPresenter.lastFilters, lastFavoriteIds)
                            )
                    )
            )
        }
    }
}
