/*
 * Adapts a lambda whose receiver is the params into a completable interactor.
 */
package com.talnemex.v3.interactors.core

import com.talnemex.mvp.interactors.CompletableInteractor
import rx.Completable

class SimpleInteractor<Params>(
    val interact: Params.() -> Completable
) : CompletableInteractor<Params> {

    override fun interact(params: Params): Completable = interact.invoke(params)
}
