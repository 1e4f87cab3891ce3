package com.talnemex.kotlin.extensions.rx

import kotlinx.coroutines.flow.Flow
import rx.Observable
import rx.Single
import rx.Subscription

/** The Rx sources that [SingleKt] and [CompletableKt] point to. */
object Rx {
    @Suppress("DEPRECATION")
    fun <T> single(creator: () -> T): Single<T> = SingleKt.createBy(creator)
}

/** Subscribes with errors logged (subscribeBy's default), never thrown at the caller. */
fun <T> Observable<T>.safeSubscribeBy(onNext: (T) -> Unit): Subscription = subscribeBy(onNext = onNext)

fun <T> Single<T>.safeSubscribeSingleBy(onSuccess: (T) -> Unit): Subscription = subscribeBy(onSuccess = onSuccess)

fun <T> observableFromFlow(block: suspend () -> Flow<T>): Observable<T> = flowAsObservable(block = block)
