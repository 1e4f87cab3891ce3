/*
 * Drives a LinearProgressIndicator as a progress bar for a time window. Every 5 seconds it reads
 * the current time from Ntp and shows the elapsed share of the window as a percentage, or hides
 * the indicator when no window is set or the time falls outside it. updateTime only stores the
 * window, and the loop reads it again on each tick. startUpdating launches a loop tied to the
 * STARTED lifecycle state, and stopUpdating cancels it.
 */
package by.a1.smartphone.util.view

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import by.a1.common.helpers.time.Ntp
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Updater(
    private val indicator: LinearProgressIndicator
) {
    private val ntp = Ntp.getOrCreate(indicator.context)
    private val updateIntervalMs = 5000L

    var startMs: Long? = null
    var endMs: Long? = null
    private var job: Job? = null

    fun updateTime(startMs: Long?, endMs: Long?) {
        this.startMs = startMs
        this.endMs = endMs
    }

    fun stopUpdating() {
        job?.cancel()
        job = null
    }

    /**
     * The post defers the lookup, since findViewTreeLifecycleOwner finds nothing on a detached
     * view; in that case no loop is started.
     */
    fun startUpdating() = indicator.post {
        indicator.findViewTreeLifecycleOwner()?.lifecycle?.let { lifecycle ->
            job?.cancel()
            job = lifecycle.coroutineScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    while (isActive) {
                        val currentTimeMillis = ntp.getCurrentTime()
                        // Local copies let the null check smart-cast the mutable properties and
                        // keep one window for the whole tick.
                        val startMs = startMs
                        val endMs = endMs
                        withContext(Dispatchers.Main) {
                            if (startMs != null && endMs != null && startMs <= currentTimeMillis && endMs >= currentTimeMillis) {
                                indicator.max = 100
                                // For example, start 0, end 200000 and now 50000 give 0.25 × 100 =
                                // 25.
                                indicator.progress = (((currentTimeMillis - startMs).toFloat() / (endMs - startMs)) * indicator.max).toInt().coerceIn(0, indicator.max)
                                indicator.visibility = View.VISIBLE
                            } else {
                                indicator.visibility = View.INVISIBLE
                            }
                        }
                        delay(updateIntervalMs)
                    }
                }
            }
        }
    }
}
