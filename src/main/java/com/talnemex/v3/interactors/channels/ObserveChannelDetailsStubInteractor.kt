/*
 * Emits a stub details item for one fixed channel id and keeps its favorite flag current. Details
 * are fetched once through a cache and combined with the favorite status stream, so each favorite
 * change re-emits a copy of the cached item.
 */
package com.talnemex.v3.interactors.channels

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.items.ChannelDetailsStubItem
import rx.Observable

class ObserveChannelDetailsStubInteractor(private val channelId: String) :
    ObservableInteractor<ChannelDetailsStubItem, NoParams> {

    private val cache = RxSingleCache<ChannelDetailsStubItem>(true) {
        Api().getChannelDetails(channelId).map { ChannelDetailsStubItem.fromDto(it) }
    }

    /**
     * Nothing is emitted until both the details and a first favorite status have arrived.
     */
    override fun interact(params: NoParams): Observable<ChannelDetailsStubItem> = Observable.combineLatest(
        cache.get()
            .toObservable(),
        ChannelsFavoritesManager.observeFavoriteStatusById(channelId)
    ) { channelDetails, isFavorite ->
        channelDetails.copy(favorite = isFavorite)
    }
}
