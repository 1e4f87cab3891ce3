/*
 * Helpers for creating shared and state flows, launching coroutines whose uncaught exceptions are
 * logged by one handler factory, retrying a block with delays, and running lifecycle-bound work.
 * The two retry functions differ in when they read the condition: one only after the retry count
 * is spent, the other before every attempt.
 */
package com.talnemex.kotlin.extensions.coroutine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.talnemex.utils.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * DROP_OLDEST needs replay plus extraBufferCapacity above zero, so createSharedFlow(replay = 0)
 * throws IllegalArgumentException.
 */
fun <T> createSharedFlow(replay: Int = 1, extraBufferCapacity: Int = 0) =
    MutableSharedFlow<T>(
        replay = replay,
        extraBufferCapacity = extraBufferCapacity,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

fun createExceptionHandler(): CoroutineExceptionHandler {
    return object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.warnFromCaller(exception) { "stubExceptionHandler $exception" }
        }
    }
}

fun CoroutineScope.launchIO(
    exceptionHandler: CoroutineExceptionHandler = createExceptionHandler(),
    block: suspend CoroutineScope.() -> Unit
): Job {
    return launch(Dispatchers.IO + exceptionHandler) { block() }
}

// Once the retry count is used up, attempts go on only while the condition holds.
suspend fun <T> retryDelayedOrWhileCondition(
    retries: Int,
    delay: Int,
    condition: () -> Boolean,
    block: () -> T
): T {
    // With retries = 2 and a condition that stays false, attempt 0 fails and delays, then attempt
    // 1 fails and its error is rethrown, so block runs twice.
    var attempt = 0
    while (true) {
        val nextAttempt = attempt + 1
        // True at attempt 0 only when retries is zero or negative; past the count, a condition
        // that turns false throws before block runs.
        if (attempt >= retries && !condition()) {
            throw Exception("Max retry count reached")
        }
        try {
            return block()
        } catch (e: Throwable) {
            // The last failure is rethrown without a delay.
            if (nextAttempt >= retries && !condition()) {
                throw e
            }
            delay(delay.toLong())
        }
        attempt = nextAttempt
    }
}

suspend fun <T> retryDelayedWhileCondition(
    retries: Int,
    delay: Long,
    condition: () -> Boolean,
    block: suspend () -> T
): T {
    for (i in 0 until retries) {
        // Read before every attempt, so a false value stops retrying even with attempts left, and
        // a false first read means block never runs.
        if (!condition()) {
            throw Exception("Max retry count reached")
        }
        try {
            return block()
        } catch (e: Throwable) {
            // With retries = 3, block runs at most three times, with two delays between the runs.
            if (i + 1 >= retries) {
                throw e
            }
            delay(delay)
        }
    }
    // Only reached when retries is zero or negative.
    throw Exception("Max retry count reached")
}

fun <T> createStateFlow(value: T) = MutableStateFlow(value)

fun <T> stateFlow(value: T) = MutableStateFlow(value)

/**
 * stateFlow(value) and value.stateFlow() share one JVM signature, so this one gets a different JVM
 * name.
 */
@JvmName("toStateFlow")
fun <T> T.stateFlow() = MutableStateFlow(this)

/**
 * Launches block; what it throws is logged instead of crashing the app.
 */
fun CoroutineScope.launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job =
    launch(createExceptionHandler(), block = block)

/**
 * Cancels every job of the list and empties it.
 */
fun cancelAndClear(jobs: MutableCollection<Job>) {
    jobs.forEach { it.cancel() }
    jobs.clear()
}

/**
 * One-off events: nothing is replayed, and tryEmit always succeeds (the oldest unread event
 * gives way).
 */
fun <T> eventFlow() = MutableSharedFlow<T>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

/**
 * Logs what a launched coroutine throws instead of crashing the app.
 */
val stubExceptionHandler: CoroutineExceptionHandler = createExceptionHandler()

fun repeatOn(owner: LifecycleOwner, state: Lifecycle.State, action: suspend () -> Unit) {
    owner.lifecycleScope.launch {
        // Action starts each time the owner reaches state and is cancelled when the lifecycle
        // drops below it; the outer launch ends with lifecycleScope.
        owner.repeatOnLifecycle(state) {
            action()
        }
    }
}
