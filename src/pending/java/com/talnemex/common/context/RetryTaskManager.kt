/*
 * Runs a suspending task and, if it throws, keeps retrying it until it returns, publishing each
 * failure through a state flow. Without a retry button, it retries silently after waiting for
 * connectivity and pauses an hour after each failed retry. With a retry button, it waits for
 * triggerRetry before each new attempt. The retry-pending flow reports whether any collector is
 * waiting on that trigger.
 */
package com.talnemex.common.context

import com.talnemex.common.utils.FlowFactory
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object RetryTaskManager {

    private val retryTrigger = FlowFactory.createEventFlow<Unit>()
    private val retryDelayMillis: Long = TimeUnit.HOURS.toMillis(1)

    // true while someone is waiting for a manual retry
    private val retryPendingFlow: Flow<Boolean> =
        retryTrigger.subscriptionCount.map { it > 0 }.distinctUntilChanged()
    private val errorState = MutableStateFlow<Throwable?>(null)

    fun getErrorState(): StateFlow<Throwable?> = errorState.asStateFlow()

    fun getRetryPendingFlow(): Flow<Boolean> = retryPendingFlow

    fun triggerRetry() {
        retryTrigger.tryEmit(Unit)
    }

    suspend fun <R> run(withRetryButton: Boolean, task: suspend () -> R): R {
        val result = runInternal(withRetryButton, task)
        // This line is reached only once an attempt succeeds, so the last error stays visible
        // until then.
        errorState.value = null
        return result
    }

    private suspend fun <R> runInternal(withRetryButton: Boolean, task: suspend () -> R): R {
        return try {
            task()
        } catch (e: Throwable) {
            Log.error(e) { "main task failed: $e" }
            errorState.value = e
            if (!withRetryButton) {
                if (DebugLog.isEnabled()) DebugLog.d(Log.tag(), "silent retry")
                while (true) {
                    ConnectionManager.waitForConnection()

                    try {
                        return task()
                    } catch (e: Throwable) {
                        // noninteractive mode: prepare and try failed task later
                    }
                    // After a failed retry it waits one hour, then waits for connectivity again
                    // before the next attempt.
                    delay(retryDelayMillis)
                }
            }

            retryTrigger.first()

            while (true) {
                try {
                    return task()
                } catch (e: Throwable) {
                    Log.error(e) { "main task failed(withRetryButton): $e" }
                    errorState.value = e
                    // Each failure needs a fresh trigger, and the retry-pending flow stays true
                    // while this call is suspended.
                    retryTrigger.first()
                }
            }
        }
    }
}
