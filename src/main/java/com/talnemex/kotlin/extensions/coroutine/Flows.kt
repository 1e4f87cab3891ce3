/*
 * Builds cold flows: a counting ticker that restarts for each collector, and a one-value flow that
 * wraps a suspend call.
 */
package com.talnemex.kotlin.extensions.coroutine

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

fun flowInterval(
    intervalMillis: Long,
    initialDelayMillis: Long = intervalMillis,
) = flow {
    // Counter 0 arrives after initialDelayMillis, then one value follows per intervalMillis.
    delay(initialDelayMillis)
    var counter = 0L

    while (currentCoroutineContext().isActive) {
        emit(counter++)
        delay(intervalMillis)
    }
}

fun <T : Any> asFlow(block: suspend () -> T) = flow {
    emit(block())
}
