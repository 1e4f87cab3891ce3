package by.a1.common.composable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The collector runs only while coroutineScope is active; once that scope is cancelled, no action
 * runs.
 */
class Debouncer(
    coroutineScope: CoroutineScope,
    skipMs: Long,
) {
    // Holds only the latest pending action; older ones are dropped
    private val debounceState = MutableSharedFlow<suspend () -> Unit>(
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
        extraBufferCapacity = 1,
    )

    // Replaces a pending action with a no-op
    fun cancelDebounce() {
        debounceState.tryEmit { }
    }

    init {
        // Main.immediate runs actions on the main thread without redispatching when already there.
        coroutineScope.launch(Dispatchers.Main.immediate) {
            // Runs each action, ignoring its failure, then waits before taking the next one
            debounceState.collect { destinationFunction ->
                kotlin.runCatching {
                    destinationFunction()
                }
                // Actions emitted during this wait collapse into the latest one, which runs
                // afterwards.
                delay(skipMs)
            }
        }
    }

    fun debounce(destinationFunction: suspend () -> Unit) {
        // Never suspends: when the buffer is full, the older pending action is discarded.
        debounceState.tryEmit(destinationFunction)
    }
}
