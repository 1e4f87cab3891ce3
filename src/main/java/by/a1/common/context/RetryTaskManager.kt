/*
 * Runs a suspend task and retries it after failures until it succeeds, either silently once online
 * and then hourly, or each time the retry button is pressed. All callers share one error state
 * flow, which is set on each logged failure and cleared on success. The retry button shows while
 * at least one caller is suspended in retryButtonFlow.first(), because its visibility is derived
 * from the subscriber count.
 */
package by.a1.common.context

import com.talnemex.connectivity.ConnectionManager
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object RetryTaskManager {
    /**
     * Pause between silent retries after the first silent retry fails: one hour, which is
     * 3,600,000 ms.
     */
    private val retryPeriod: Long = TimeUnit.HOURS.toMillis(1)
    private val retryButtonFlow: MutableSharedFlow<Unit> = eventFlow()

    // the retry button is shown while someone waits for a retry press
    val needShowRetryButtonFlow: Flow<Boolean> = retryButtonFlow.subscriptionCount.map { it > 0 }.distinctUntilChanged()
    /**
     * Shared by all callers, so one caller's success clears an error that another caller set.
     */
    private val lastErrorMutableFlow = MutableStateFlow<Throwable?>(null)
    val lastErrorFlow: StateFlow<Throwable?>
        get() = lastErrorMutableFlow.asStateFlow()

    fun onRetryPress() {
        retryButtonFlow.tryEmit(Unit)
    }

    suspend fun <R> run(
        withRetryButton: Boolean = true,
        block: suspend () -> R,
    ): R {
        val result = runInternal(withRetryButton, block)
        // Reached only after block succeeds, so observers stop seeing the last failure.
        lastErrorMutableFlow.value = null
        return result
    }

    private suspend fun <R> runInternal(
        withRetryButton: Boolean = true,
        block: suspend () -> R,
    ): R {
        try {
            return block()
        } catch (e: Throwable) {
            Log.e(e) { "main task failed: $e" }
            lastErrorMutableFlow.value = e
        }
        var result: R? = null
        // Silent path: one attempt once online, then a retry every hour, each after connectivity
        // returns, with failures neither logged nor published.
        if (!withRetryButton) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "silent retry")
            }
            ConnectionManager.waitUntilOnlineSuspend()
            try {
                result = block()
            } catch (e: Throwable) {
                // no need to emit error here because we are not showing retry button
                while (true) {
                    delay(retryPeriod)
                    ConnectionManager.waitUntilOnlineSuspend()
                    try {
                        result = block()
                        break
                    } catch (e: Throwable) {
                    }
                }
            }
        } else {
            // Button path: every attempt first waits for a press, and each failure is published
            // again.
            retryButtonFlow.first()
            while (true) {
                try {
                    result = block()
                    break
                } catch (e: Throwable) {
                    Log.e(e) { "main task failed(withRetryButton): $e" }
                    lastErrorMutableFlow.value = e
                    retryButtonFlow.first()
                }
            }
        }
        return result
    }
}
