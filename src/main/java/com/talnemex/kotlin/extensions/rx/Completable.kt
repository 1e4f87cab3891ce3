/*
 * Wraps a function as a Completable that, on each subscription, runs it and then completes, or
 * signals what it threw.
 */
package com.talnemex.kotlin.extensions.rx

import rx.Completable

@Deprecated("use Rx.completable")
object CompletableKt {
    fun createBy(creator: () -> Unit): Completable = Completable.create(Completable.OnSubscribe {
        try {
            creator()
        } catch (e: Throwable) {
            it.onError(e)
            return@OnSubscribe
        }
        it.onCompleted()
    })
}
