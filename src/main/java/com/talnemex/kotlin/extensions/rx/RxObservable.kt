/*
 * Turns a coroutine producer block into an RxJava Observable. Each subscription builds a fresh
 * coroutine from the scope and context, lets an unsubscribe cancel it, and starts the block with
 * the coroutine as its ProducerScope. Sends are forwarded to the emitter. The block's end, failure
 * or cancellation closes the channel, and the first close terminates the emitter.
 */
package com.talnemex.kotlin.extensions.rx

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onSuccess

import rx.Emitter
import rx.Observable
import rx.exceptions.Exceptions
import rx.functions.Action1

fun <T : Any?> rxObservable(
    scope: CoroutineScope = GlobalScope,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend ProducerScope<T>.() -> Unit
): Observable<T> {
    // A supplied Job is rejected, because the coroutine is cancelled when the subscriber
    // unsubscribes, through the emitter's cancellation.
    require(context[Job] == null) { "Observable context cannot contain job in it." +
            "Its lifecycle should be managed via Disposable handle. Had $context" }
    return rxObservableInternal(scope, context, block)
}

private fun <T : Any?> rxObservableInternal(
    scope: CoroutineScope,
    context: CoroutineContext,
    block: suspend ProducerScope<T>.() -> Unit
): Observable<T> = Observable.create(Action1<Emitter<T>> { emitter ->
    val newContext = scope.newCoroutineContext(context)
    val coroutine = RxObservableCoroutine<T>(newContext, emitter)
    // Cancelling the job arrives in onCancelled, which closes the channel.
    emitter.setCancellation(RxCancellable(coroutine))
    coroutine.start(CoroutineStart.DEFAULT, coroutine, block)
}, Emitter.BackpressureMode.BUFFER)

private const val OPEN = 0
private const val CLOSED = -1
private const val SIGNALLED = -2

/**
 * The coroutine behind [rxObservable]: each element sent goes to the emitter; the first close, or the block's end,
 * completes the observable (or fails it with the cause). The conflated channel keeps only the send state.
 */
@OptIn(InternalCoroutinesApi::class)
private class RxObservableCoroutine<T>(
    parentContext: CoroutineContext,
    private val emitter: Emitter<T>,
    private val sendChannel: Channel<T> = Channel(Channel.CONFLATED),
) : AbstractCoroutine<Unit>(parentContext, false, true), ProducerScope<T>, SendChannel<T> by sendChannel {
    override val channel: SendChannel<T> get() = this

    /**
     * onNext runs only if the conflated channel accepted the element, so nothing is emitted after
     * a close.
     */
    override fun trySend(element: T): ChannelResult<Unit> = sendChannel.trySend(element).onSuccess { emitter.onNext(element) }

    /**
     * A conflated send never suspends but throws once closed, so onNext is skipped after a close.
     */
    override suspend fun send(element: T) {
        sendChannel.send(element)
        emitter.onNext(element)
    }

    /**
     * Only the first close succeeds and terminates the emitter. A null cause or a
     * CancellationException completes it, and any other cause, such as an IOException, calls
     * onError.
     */
    override fun close(cause: Throwable?): Boolean = sendChannel.close(cause).also { closed ->
        if (closed) if (cause == null || cause is CancellationException) emitter.onCompleted() else emitter.onError(cause)
    }

    /**
     * This does nothing if the block already closed the channel.
     */
    override fun onCompleted(value: Unit) {
        close(null)
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        close(cause)
    }
}

/**
 * Returns true when RxJava's throwIfFatal throws for this error.
 */
fun Throwable.isFatal(): Boolean =
    try {
        Exceptions.throwIfFatal(this)
        false
    } catch (e: Throwable) {
        true
    }
