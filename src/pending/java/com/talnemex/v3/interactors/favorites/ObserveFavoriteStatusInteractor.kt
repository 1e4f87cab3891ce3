package com.talnemex.v3.interactors.favorites

import com.talnemex.mvp.interactors.ObservableInteractor
import by.a1.common.content.favorites.FavoritesManager

import rx.Observable

class ObserveFavoriteStatusInteractor(private val manager: FavoritesManager) : ObservableInteractor<Boolean, String> {
    /**
     * An error becomes one null emission, after which the stream completes.
     */
    override fun interact(params: String) = manager.observeFavoriteStatusById(params).onErrorReturn { null }
}
