/*
 * Keeps a paginated list of favorite movies in step with the favorite ids observed from
 * MoviesFavoritesManager, rebuilding the list-state interactor over GetMoviesByIdsInteractor
 * whenever the id list changes.
 */
package com.talnemex.v3.presenter

import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.favorites.GetMoviesByIdsInteractor
import com.talnemex.v3.items.params.PaginatedByIdsParams

class FavoriteMoviesPresenter : ItemsListPresenter() {
    private var lastFavoriteIds: List<String>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(MoviesFavoritesManager
            .observeFavoriteIds()
            .toTask(onNext = {
                if (lastFavoriteIds != it) {
                    lastFavoriteIds = it
                    recreateListLoadingInteractors()
                }
        }))
    }

    /**
     * Called only right after lastFavoriteIds takes a new emission, so it builds from the latest
     * ids.
     */
    private fun recreateListLoadingInteractors() {
        lastFavoriteIds?.let {
            setListItemsStateInteractor(
                ObserveItemsListStateInteractor(
                    GetMoviesByIdsInteractor(),
                    PaginatedByIdsParams(it)
                )
            )
        }
    }
}
