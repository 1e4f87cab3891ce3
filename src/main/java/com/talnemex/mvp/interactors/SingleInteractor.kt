package com.talnemex.mvp.interactors

import rx.Single

interface SingleInteractor<Result, Params> {
    fun interact(params: Params): Single<Result>
}
