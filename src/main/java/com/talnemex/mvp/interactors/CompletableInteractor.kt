package com.talnemex.mvp.interactors

import rx.Completable

interface CompletableInteractor<Params> {
    fun interact(params: Params): Completable
}
