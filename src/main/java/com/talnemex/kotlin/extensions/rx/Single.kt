/*
 * Wraps a function as a Single that emits its result, or what it threw.
 */
package com.talnemex.kotlin.extensions.rx

import rx.Single

@Deprecated("use Rx.single()")
object SingleKt {
    fun <T> createBy(creator: () -> T): Single<T> = Single.create<T> {
        try {
            it.onSuccess(creator())
        } catch (e: Throwable) {
            it.onError(e)
        }
    }
}
