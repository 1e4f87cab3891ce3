/*
 * Produces a shared clock tick for cards: an upstream flow emits the current wall-clock time in
 * milliseconds every five seconds on the default dispatcher, and shareIn turns it into one
 * SharedFlow in the application scope. The upstream starts with the first subscriber and stops
 * five seconds after the last one leaves.
 */
package by.a1.androidTv.newscreens.helper

import by.a1.coroutines.AppCoroutineScopes
import by.a1.coroutines.AppDispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.isActive
import toothpick.InjectConstructor

@InjectConstructor
class SharedCardTicker(
    appCoroutineScopes: AppCoroutineScopes,
    appDispatchers: AppDispatchers,
) {
    /**
     * Replay of one lets a late subscriber get the latest tick at once, but only after the first
     * tick, which comes five seconds after sharing starts.
     */
    val ticker: SharedFlow<Long> =
        flow {
            // The loop ends when the sharing coroutine is cancelled; delay would also throw on
            // cancellation.
            while (currentCoroutineContext().isActive) {
                delay(5_000)
                emit(System.currentTimeMillis())
            }
        }
            .flowOn(appDispatchers.default)
            .shareIn(
                scope = appCoroutineScopes.applicationScope,
                started = SharingStarted.WhileSubscribed(5_000),
                replay = 1,
            )

    companion object
}
