package by.a1.androidTv.newscreens.focussystem.helper

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Cancels the previous scroll job before launching a new one.
 * Passes `true` to the block when scrolls follow each other within 120 ms.
 */
class TvScrollCoordinator {
    private var job: Job? = null
    private var lastScrollMs = 0L

    fun cancel() {
        job?.cancel()
        job = null
    }

    fun launchLatest(scope: CoroutineScope, block: suspend (instant: Boolean) -> Unit) {
        val now = SystemClock.uptimeMillis()
        // The first call compares against 0, so it counts as fast only within 120 ms of boot.
        val fast = now - lastScrollMs < 120L
        lastScrollMs = now
        // Only the newest block keeps running.
        cancel()
        job = scope.launch { block(fast) }
    }
}
