/*
 * Loads the news item for an id from the cache and pairs it with its watch-availability state. A
 * new State is emitted each time availability changes. An item without playable info gets a single
 * Unavailable state, so its stream emits only once.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.androidtv.mvp.contracts.NewsDetails
import com.talnemex.cache.LastLoadedNewsDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.items.WatchAvailabilityState
import rx.Observable

class ObserveNewsDetailsInteractor : ObservableInteractor<NewsDetails.State, String> {
    private val availabilityInteractor = ObserveWatchAvailabilityStateInteractor()

    override fun interact(newsId: String): Observable<NewsDetails.State> =
        LastLoadedNewsDetailsCache.get(newsId)
            .flatMapObservable { news ->
                (news.playableInfo?.let { availabilityInteractor.interact(it) }
                    ?: Observable.just<WatchAvailabilityState>(WatchAvailabilityState.Unavailable()))
                    .map { NewsDetails.State(news, it) }
            }
}
