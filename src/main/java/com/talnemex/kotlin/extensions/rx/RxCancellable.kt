package com.talnemex.kotlin.extensions.rx

import kotlinx.coroutines.Job

import rx.functions.Cancellable

/**
 * Implementation of `Cancellable` interface adjusted to run context cancellation.
 */
class RxCancellable(private val job: Job) : Cancellable {
    /**
     * Unsubscribing from the emitter cancels this job, stopping the coroutine's work.
     */
    override fun cancel() {
        job.cancel()
    }
}
