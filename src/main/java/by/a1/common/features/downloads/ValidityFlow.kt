package by.a1.common.features.downloads

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Returns a Flow that emits `false` immediately and, only if [isValid] is true,
 * emits `true` after 5 seconds.
 */
internal fun validityFlow(isValid: Boolean): Flow<Boolean> = flow {
    emit(false)
    if (!isValid) return@flow
    // A newer status under flatMapLatest cancels this delay, so true is never emitted.
    delay(5000)
    emit(true)
}
