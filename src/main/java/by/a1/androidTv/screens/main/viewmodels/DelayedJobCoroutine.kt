/*
 * Runs an action once after a suspending delay.
 */
package by.a1.androidTv.screens.main.viewmodels

import kotlinx.coroutines.delay

suspend fun delayedJobCoroutine(durationMillis: Long, action: () -> Unit) {
    // Cancellation during this wait skips the action.
    delay(durationMillis)
    action()
}
