package com.talnemex.v3.interactors.favorites

import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.FavoritesManager

import rx.Observable

class ObserveFavoriteStatusInteractor(private val manager: FavoritesManager) : ObservableInteractor<Boolean?, String> {
    /**
     * Emits whether the given id is a favorite, and turns an error in the manager's stream into a
     * final null.
     */
    override fun interact(params: String) = manager.observeFavoriteStatusById(params).onErrorReturn { null }
}
