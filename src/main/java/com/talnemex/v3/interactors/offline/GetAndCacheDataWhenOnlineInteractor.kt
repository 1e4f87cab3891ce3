/*
 * Turns a one-shot fetch into a stream that loads data whenever the offline flag reports online.
 * Offline signals are filtered out, each online signal switches to the cached fetch, and
 * consecutive equal results are dropped.
 */
package com.talnemex.v3.interactors.offline

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.OfflineModeManager
import com.talnemex.utils.RxSingleCache

import rx.Observable

class GetAndCacheDataWhenOnlineInteractor<Result>(private val getDataInteractor: SingleInteractor<Result, NoParams>) : ObservableInteractor<Result, NoParams> {
    private val cache = RxSingleCache(true) {
        getDataInteractor.interact(NoParams())
    }

    override fun interact(params: NoParams): Observable<Result> = OfflineModeManager.observeOffline()
            // load only while online
            .filter { !it }
            .switchMap {
                // A failed fetch becomes an empty stream, so errors never end the outer stream,
                // and the next online signal calls the cache again.
                cache.get().toObservable().onErrorResumeNext { Observable.empty<Result>() }
            }
            .distinctUntilChanged()
}
