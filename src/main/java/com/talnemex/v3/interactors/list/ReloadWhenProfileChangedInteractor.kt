/*
 * Re-subscribes a wrapped interactor whenever the current profile id changes; switchMap drops the
 * old stream.
 */
package com.talnemex.v3.interactors.list

import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.interactors.core.WrapperInteractor
import rx.Observable

class ReloadWhenProfileChangedInteractor<TResult, TParams, TInteractor : ObservableInteractor<TResult, in TParams>>(
    createItemsInteractor: () -> TInteractor
) : WrapperInteractor<TInteractor>(createItemsInteractor), ObservableInteractor<TResult, TParams> {
    private var lastProfileId: String? = null

    override fun interact(params: TParams): Observable<TResult> =
        ProfileCache.observeCurrentProfile()
            .map { it?.id }
            .distinctUntilChanged()
            .switchMap {
                // lastProfileId outlives a subscription, so the same profile keeps the existing
                // wrapped interactor; any change, even to null, resets it.
                if (lastProfileId != it) {
                    resetWrapped()
                    lastProfileId = it
                }
                getOrCreateWrappedInteractor().interact(params)
            }
}
