/*
 * Turns a one-shot load into a state stream that emits Loading and then Content. The result is
 * memoized, so later interact calls, or a preset loadedData, emit Content alone without reloading.
 */
package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.utils.MayOfflineOrLoading

import rx.Observable

class ObserveStateWithInitialLoadingInteractor<TItem>(
    loadStateInteractor: SingleInteractor<TItem, in NoParams>,
    private val loadedData: TItem? = null
) : ObservableInteractor<MayOfflineOrLoading<TItem>, NoParams> {
    private val loadStateInteractor = loadStateInteractor as SingleInteractor<TItem, NoParams>
    private val loadingState = MayOfflineOrLoading.Loading<TItem>()
    private var loaded: MayOfflineOrLoading<TItem>? = loadedData?.let { MayOfflineOrLoading.Content(it) }

    /**
     * A failed load emits Loading and then the error, and leaves loaded null, so the next call
     * loads again.
     */
    override fun interact(params: NoParams): Observable<MayOfflineOrLoading<TItem>> =
        loaded?.let { Observable.just(it) } ?:
        loadStateInteractor.interact(params).toObservable().map<MayOfflineOrLoading<TItem>> {
            MayOfflineOrLoading.Content(it).also { loaded = it }
        }.startWith(loadingState)
}
