/*
 * Suspends for 900 milliseconds, then clears the guard flag; if cancelled during the delay, the
 * flag stays set.
 */
package by.a1.androidTv.screens.main

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

internal suspend fun resetBackHandlingGuard(
    backHandlingGuard: AtomicBoolean,
) {
    delay(900L)
    backHandlingGuard.set(false)
}
