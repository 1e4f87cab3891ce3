/*
 * Keeps a paginated list of favorite channels in step with the observed favorite ids. Each time
 * the id list differs from the last one, a new list-state interactor is built over those ids and
 * handed to the base presenter through setListItemsStateInteractor.
 */
package com.talnemex.v3.presenter

import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.favorites.GetChannelsByIdsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteChannelIdsInteractor
import com.talnemex.v3.items.params.PaginatedByIdsParams

class FavoriteChannelsPresenter : ItemsListPresenter() {
    private val observeFavoriteIds = ObserveFavoriteChannelIdsInteractor()
    private var lastFavoriteIds: List<String>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observeFavoriteIds.toTask {
            // Emissions equal by list contents are skipped; the first emission, even an empty
            // list, differs from the initial null and builds the list.
            if (lastFavoriteIds != it) {
                lastFavoriteIds = it
                recreateListLoadingInteractors()
            }
        })
    }

    private fun recreateListLoadingInteractors() {
        lastFavoriteIds?.let {
            setListItemsStateInteractor(
                ObserveItemsListStateInteractor(
                    GetChannelsByIdsInteractor(),
                    PaginatedByIdsParams(it)
                )
            )
        }
    }
}
