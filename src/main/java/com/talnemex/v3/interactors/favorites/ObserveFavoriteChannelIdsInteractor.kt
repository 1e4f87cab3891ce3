/*
 * Exposes the favorite channel ids as a parameterless Observable by passing
 * ChannelsFavoritesManager's id stream straight through.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ChannelsFavoritesManager

import rx.Observable

class ObserveFavoriteChannelIdsInteractor : ObservableInteractor<List<String>, NoParams> {
    override fun interact(params: NoParams): Observable<List<String>> =
        ChannelsFavoritesManager.observeFavoriteIds()
}
