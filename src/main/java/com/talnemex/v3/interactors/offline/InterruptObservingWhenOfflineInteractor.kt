/*
 * Observes a state stream only while online and, while offline, emits the last seen state flagged
 * as offline. The value mapper writes each new state into lastState and the error mapper reads it,
 * so both mappers share this interactor's mutable field.
 */
package com.talnemex.v3.interactors.offline

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.OfflineModeManager

import rx.Observable

class InterruptObservingWhenOfflineInteractor<T>(internal val stateInteractor: ObservableInteractor<T, NoParams>, emptyState: T) : ObservableInteractor<MayOfflineState<T>, NoParams> {
    /**
     * Starts as emptyState, so going offline before any value arrives emits that.
     */
    internal var lastState: T = emptyState

    override fun interact(params: NoParams): Observable<MayOfflineState<T>> = OfflineModeManager.observeOffline()
            .switchMap { offline ->
                if (offline) {
                    // stop observing and keep the last known state
                    Observable.just(MayOfflineState(true, lastState))
                } else {
                    // Each switch back online subscribes to the state stream anew. An error ends
                    // only this inner stream, with the last state marked online.
                    stateInteractor.interact(params)
                            .map(InterruptWhenOfflineValueMapper(this))
                            .onErrorReturn(InterruptWhenOfflineErrorMapper(this))
                }
            }
}
