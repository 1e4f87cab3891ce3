/*
 * Runs a repeating tick on an IO-dispatcher coroutine and passes onBeat a counter that starts at
 * 0. Interval and delay are turned into milliseconds through units. start cancels any running job
 * and fires onStop, resets the count, launches a new job, then calls onStart. stop cancels and
 * fires onStop, and stopSilently cancels without any callback.
 */
package com.talnemex.player.analytics.v2.internal

import com.talnemex.kotlin.extensions.coroutine.flowInterval
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class RxHeartbeat(
    private val initialDelay: Long = 0,
    interval: Long,
    minAllowedInterval: Long,
    private val units: TimeUnit,
    private val onBeat: (Int) -> Any,
    private val onStart: () -> Any = { },
    val onStop: () -> Any = { }
) {
    var count = 0
    private var job: Job? = null
    // The interval never drops below the floor: interval 1 with minimum 5 gives ticks every 5
    // units.
    private val invokeInterval = max(interval, minAllowedInterval)

    fun start() {
        this.run {
            job?.let {
                it.cancel()
                onStop.invoke()
            }
            count = 0
            job = CoroutineScope(Dispatchers.IO).launch {
                flowInterval(units.toMillis(invokeInterval), units.toMillis(initialDelay))
                    .catch { this@RxHeartbeat.onStop.invoke() }
                    .collectLatest { onBeat.invoke(count++) }
            }
            onStart.invoke()
        }
    }

    // onStop runs once for a started job; a second stop() finds no job.
    fun stop() {
        this.run {
            job?.let {
                it.cancel()
                onStop.invoke()
            }
            job = null
        }
    }

    fun stopSilently() {
        this.run {
            job?.cancel()
        }
    }
}
