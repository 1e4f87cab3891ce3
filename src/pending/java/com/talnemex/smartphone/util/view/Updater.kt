/*
 * Shows on a LinearProgressIndicator how far the current NTP-based time has moved through a
 * start–end range. The bar is refreshed every 5 seconds while the view's lifecycle is at least
 * STARTED. setRange can be called at any time, and the next tick reads the new range. With no
 * range, or with the time outside it, the indicator is made INVISIBLE.
 */
package com.talnemex.smartphone.util.view

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talnemex.common.helpers.time.Ntp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Updater(private val indicator: LinearProgressIndicator) {
    private val ntp = Ntp.getInstance(indicator.context)
    private val intervalMs = 5000L
    private var updateJob: Job? = null
    var startMs: Long? = null; private set
    var endMs: Long? = null; private set

    /**
     * Posted to the view so the lifecycle owner is looked up later; if none is found, nothing
     * starts. Any earlier loop is cancelled first so repeated calls don't stack loops.
     */
    fun startUpdating() = indicator.post {
        val view = indicator
        ViewTreeLifecycleOwner.get(view)?.lifecycle?.let { lifecycle ->
            updateJob?.cancel()
            updateJob = lifecycle.coroutineScope.launch {
                // The loop is cancelled when the lifecycle drops below STARTED and restarted when
                // it returns.
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    while (isActive) {
                        val curTime = ntp.currentTimeMillis()
                        // Local copies keep the range check and the calculation consistent if
                        // setRange runs during a tick.
                        val startMs = startMs
                        val endMs = endMs
                        withContext(Dispatchers.Main) {
                            if (startMs == null || endMs == null || startMs > curTime || endMs < curTime) {
                                view.visibility = View.INVISIBLE
                            } else {
                                view.max = 100
                                // For example, with start 0, end 10000 and current time 2500,
                                // progress is 0.25 × 100 = 25. When start, end and the current
                                // time are all equal, 0f/0 gives NaN, which toInt turns into 0.
                                val progress =
                                    ((curTime - startMs).toFloat() / (endMs - startMs) * view.max)
                                view.progress = progress.toInt().coerceIn(0, view.max)
                                view.visibility = View.VISIBLE
                            }
                        }
                        delay(intervalMs)
                    }
                }
            }
        }
    }

    fun stopUpdating() {
        // Cancelling leaves the indicator as the last tick set it.
        updateJob?.cancel()
        updateJob = null
    }

    fun setRange(startMs: Long?, endMs: Long?) {
        // No ordering check: if start is after end, one of the range tests always fails, so the
        // indicator stays invisible.
        this.startMs = startMs
        this.endMs = endMs
    }
}
