/*
 * Maps an error from the state stream to a non-offline result carrying the last recorded state,
 * and drops the error itself.
 */
package com.talnemex.v3.interactors.offline

import rx.functions.Func1

internal class InterruptWhenOfflineErrorMapper<T>(private val interactor: InterruptObservingWhenOfflineInteractor<T>) : Func1<Throwable, MayOfflineState<T>> {
    override fun call(e: Throwable): MayOfflineState<T> = MayOfflineState(false, interactor.lastState)
}
