/*
 * Runs a countdown by reading the monotonic clock on each interval tick and writing the remaining
 * whole seconds to remainingSeconds, then nulling it once under one interval is left.
 */
package by.a1.androidTv.screens.changePassword

import android.os.SystemClock
import com.talnemex.kotlin.extensions.coroutine.flowInterval
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile

// Publishes the remaining whole seconds until the countdown ends, then clears the value.
internal suspend fun ChangePasswordAndroidTvViewModel.countDown() {
    // Elapsed realtime ignores wall-clock changes, so the end point stays fixed.
    val endTime = SystemClock.elapsedRealtime() + ChangePasswordAndroidTvViewModel.countDownDuration
    flowInterval(ChangePasswordAndroidTvViewModel.countDownInterval, 0L)
        .map { endTime - SystemClock.elapsedRealtime() }
        .takeWhile { it - ChangePasswordAndroidTvViewModel.countDownInterval > 0 }
        .collectLatest { millis ->
            remainingSeconds.value = TimeUnit.MILLISECONDS.toSeconds(millis).toInt()
        }
    remainingSeconds.value = null
}
