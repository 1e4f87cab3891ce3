/*
 * Builds a stream of match detail states from the cached match item stored under the given key.
 * Each state pairs that item with the latest watch availability state emitted for it.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.cache.LastLoadedMatchDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.MatchDetails
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import by.a1.common.content.sport.items.MatchDetailsItem
import com.talnemex.v3.items.WatchAvailabilityState

import rx.Observable

class ObserveMatchDetailsStateInteractor : ObservableInteractor<MatchDetails.State, String> {
    private val availabilityInteractor = ObserveWatchAvailabilityStateInteractor()
    override fun interact(params: String): Observable<MatchDetails.State> {
        return LastLoadedMatchDetailsCache.get(params)
                .flatMapObservable { item: MatchDetailsItem ->
                    (item.playableInfo?.let {
                        // Only items with playable info ask for availability. Without it, one
                        // Unavailable state is emitted, so the stream yields a single state and
                        // then completes.
                        availabilityInteractor.interact(it)
                    } ?: Observable.just<WatchAvailabilityState>(WatchAvailabilityState.Unavailable()))
                            .map { MatchDetails.State(item, it) }
                }
    }
}
