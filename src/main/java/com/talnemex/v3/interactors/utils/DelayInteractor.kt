/*
 * Completes after waiting the given delay, for example 500 with MILLISECONDS. It emits no values,
 * and it is subscribed on RxJava's computation scheduler.
 */
package com.talnemex.v3.interactors.utils

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.schedulers.Schedulers

class DelayInteractor(
    val delay: Long,
    val unit: TimeUnit
) : CompletableInteractor<NoParams> {

    override fun interact(params: NoParams): Completable = Completable.complete()
        .delay(delay, unit)
        .subscribeOn(Schedulers.computation())

}
