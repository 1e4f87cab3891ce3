/*
 * Pairs every state with the current offline flag and never unsubscribes from the state stream
 * while offline. combineLatest emits nothing until both streams have produced a value, then
 * re-emits whenever either one changes.
 */
package com.talnemex.v3.interactors.offline

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.OfflineModeManager

import rx.Observable

class KeepObservingWhenOfflineInteractor<T>(private val stateInteractor: ObservableInteractor<T, NoParams>) : ObservableInteractor<MayOfflineState<T>, NoParams> {
    override fun interact(params: NoParams): Observable<MayOfflineState<T>> = Observable.combineLatest(
            stateInteractor.interact(params),
            OfflineModeManager.observeOffline(),
            { o, offline -> MayOfflineState(offline, o) }
    )
}
