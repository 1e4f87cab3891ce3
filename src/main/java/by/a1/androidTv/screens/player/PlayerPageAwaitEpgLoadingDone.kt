/*
 * Suspends until the loading flag reads false, and returns at once when loading has already
 * finished.
 */
package by.a1.androidTv.screens.player

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

internal suspend fun awaitEpgLoadingDone(isLoadingFlow: StateFlow<Boolean>) {
    if (!isLoadingFlow.value) return
    isLoadingFlow.first { !it }
}
