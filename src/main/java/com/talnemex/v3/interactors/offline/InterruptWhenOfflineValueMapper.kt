/*
 * Records each incoming state on the interactor before wrapping it as online, so a later offline
 * switch or error can reuse it.
 */
package com.talnemex.v3.interactors.offline

import rx.functions.Func1

internal class InterruptWhenOfflineValueMapper<T>(private val interactor: InterruptObservingWhenOfflineInteractor<T>) : Func1<T, MayOfflineState<T>> {
    override fun call(o: T): MayOfflineState<T> {
        interactor.lastState = o
        return MayOfflineState(false, interactor.lastState)
    }
}
