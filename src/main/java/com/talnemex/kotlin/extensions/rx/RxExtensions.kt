/*
 * Bridges RxJava 1 Observable, Single and Completable with Kotlin coroutines and flows. It also
 * adds subscribe helpers that log errors by default, mapping that fails on a condition, delayed
 * retry policies and list zipping. toFlow and flowAsObservable convert streams in each direction.
 * Each await suspends until its source finishes and unsubscribes if the coroutine is cancelled.
 */
package com.talnemex.kotlin.extensions.rx

import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription

fun <T> Observable<T>.toFlow(): Flow<T> {
    return channelFlow {
        // Normal completion closes the channel cleanly, and an error closes it with that
        // exception. trySend never suspends, so a value is dropped if the channel buffer is full.
        val subscription = doOnCompleted { close() }.subscribeBy(
            onError = { close(it) },
            onNext = { trySend(it) },
        )
        // The flow stays open until the source ends or the collector cancels, and then unsubscribes.
        awaitClose { subscription.unsubscribe() }
    }
}

fun <T> flowAsObservable(scope: CoroutineScope = GlobalScope, block: suspend () -> Flow<T>): Observable<T> {
    return rxObservable(scope) {
        // onCompletion also sees failures, but it closes only on a null cause, so the later catch
        // is what closes the channel with the error.
        block()
            .onCompletion { if (it == null) channel.close() }
            .onEach { channel.trySend(it) }
            .catch { channel.close(it) }
            .collect()
    }
}

suspend fun <T> Single<T>.await(): T = suspendCancellableCoroutine { continuation ->
    val subscription = subscribeBy(
        onError = { continuation.resumeWithException(it) },
        onSuccess = { continuation.resume(it) },
    )
    // Cancelling the coroutine unsubscribes, so the Rx work stops instead of resuming a dead
    // continuation.
    continuation.invokeOnCancellation {
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }
}

suspend fun Completable.await(): Unit = suspendCancellableCoroutine { continuation ->
    val subscription = subscribeBy(
        onError = { continuation.resumeWithException(it) },
        onComplete = { continuation.resume(Unit) },
    )
    continuation.invokeOnCancellation {
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }
}

/**
 * The default handler logs through LogTv, and the Observable and Completable versions below do the
 * same.
 */
fun <T> Single<T>.subscribeBy(
    onError: (Throwable) -> Unit = { LogTv.e(this, it) },
    onSuccess: (T) -> Unit,
): Subscription = subscribe(onSuccess, onError)

/**
 * A match ends the stream with a RuntimeException that has no message.
 */
fun <T> Observable<T>.errorWhen(condition: (T) -> Boolean): Observable<T> = map { data ->
    if (condition(data)) throw RuntimeException()
    else data
}

fun <T> Single<T>.errorWhen(condition: (T) -> Boolean): Single<T> = map { data ->
    if (condition(data)) throw RuntimeException()
    else data
}

fun <T> Observable<T>.subscribeBy(
    onError: (Throwable) -> Unit = { LogTv.e(this, it) },
    onNext: (T) -> Unit,
): Subscription = subscribe(onNext, onError)

fun Completable.subscribeBy(
    onError: (Throwable) -> Unit = { LogTv.e(this, it) },
    onComplete: () -> Unit,
): Subscription = subscribe(onComplete, onError)

// The shared task is subscribed separately, so it keeps running after the returned completable is unsubscribed.
fun Completable.keepAliveWhenUnsubscribed(): Completable {
    // share lets the background subscriber and the returned completable use one upstream
    // subscription. onErrorReturn keeps the background subscriber from receiving an unhandled
    // error.
    val task = toObservable<Any>().share()
    return task.toCompletable().doOnSubscribe {
        task.onErrorReturn { Any() }.subscribe()
    }
}

fun <T> Single<T>.retryDelayedWhenCondition(
    maxRetries: Int,
    retryDelayMillis: Int,
    retryCondition: (Throwable) -> Boolean,
): Single<T> = retryWhen { errors ->
    var retryCount = 0
    // The counter is created on each subscription. With maxRetries 3 and a matching error, the
    // first two errors wait and resubscribe, and the third is passed on.
    errors.flatMap { e ->
        if (retryCondition(e) && ++retryCount < maxRetries) {
            Observable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
        } else {
            Observable.error(e)
        }
    }
}

fun <T> Observable<T>.retryDelayedOrWhenCondition(
    maxRetries: Int,
    retryDelayMillis: Int,
    retryCondition: () -> Boolean,
): Observable<T> = retryWhen { errors ->
    var retryCount = 0
    // With maxRetries 2, the first error always retries. From the second error onward, it retries
    // only while retryCondition() returns true.
    errors.flatMap { e ->
        if (++retryCount >= maxRetries && !retryCondition()) {
            Observable.error(e)
        } else {
            Observable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
        }
    }
}

fun <T : Any> List<Single<T>>.zipSingles(): Single<List<T>> {
    // An empty input gives an empty list at once instead of calling zip.
    return if (isEmpty()) {
        Single.just(emptyList())
    } else {
        // zip delivers the results in source order, untyped, so each one is cast back to T.
        Single.zip(this) { results -> results.map { it as T } }
    }
}
