/*
 * Turns interactors and raw RxJava 1 streams into Task objects, picking the Rx task class that
 * matches Observable, Single or Completable. Interactor variants call interact at once, so the
 * stream is built when toTask runs. They pass the interactor itself in the slot that raw-stream
 * variants fill with key. Every callback defaults to a no-op, and because onError comes first, a
 * trailing lambda binds to the success callback.
 */
package com.talnemex.mvp.tasks

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Completable
import rx.Observable
import rx.Single

fun <Result, Params> ObservableInteractor<Result, in Params>.toTask(params: Params, onError: (Throwable) -> Unit = {}, onNext: (Result) -> Unit = {}): Task {
    return RxObservableTask(this, interact(params), onNext, onError)
}

/**
 * Builds a fresh NoParams on each call.
 */
fun <Result> ObservableInteractor<Result, in NoParams>.toTask(onError: (Throwable) -> Unit = {}, onNext: (Result) -> Unit = {}): Task {
    return RxObservableTask(this, interact(NoParams()), onNext, onError)
}

fun <Result, Params> SingleInteractor<Result, in Params>.toTask(params: Params, onError: (Throwable) -> Unit = {}, onSuccess: (Result) -> Unit = {}): Task {
    return RxSingleTask(this, interact(params), onSuccess, onError)
}

fun <Result> SingleInteractor<Result, in NoParams>.toTask(onError: (Throwable) -> Unit = {}, onSuccess: (Result) -> Unit = {}): Task {
    return RxSingleTask(this, interact(NoParams()), onSuccess, onError)
}

fun <Params> CompletableInteractor<in Params>.toTask(params: Params, onError: (Throwable) -> Unit = {}, onComplete: () -> Unit = {}): Task {
    return RxCompletableTask(this, interact(params), onComplete, onError)
}

fun CompletableInteractor<in NoParams>.toTask(onError: (Throwable) -> Unit = {}, onComplete: () -> Unit = {}): Task {
    return RxCompletableTask(this, interact(NoParams()), onComplete, onError)
}

/**
 * The default key is a new Any() per call, so two tasks share a key only when the caller passes
 * the same one.
 */
fun Completable.toTask(onError: (Throwable) -> Unit = {}, onComplete: () -> Unit = {}, key: Any = Any()): Task {
    return RxCompletableTask(key, this, onComplete, onError)
}

fun <T> Single<T>.toTask(onError: (Throwable) -> Unit = {}, onSuccess: (T) -> Unit = {}, key: Any = Any()): Task {
    return RxSingleTask(key, this, onSuccess, onError)
}

fun <T> Observable<T>.toTask(onError: (Throwable) -> Unit = {}, onNext: (T) -> Unit = {}, key: Any = Any()): Task {
    return RxObservableTask(key, this, onNext, onError)
}
