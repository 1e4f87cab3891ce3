/*
 * Sends periodic heartbeat requests during playback and passes playback events to subclass hooks.
 * The resume, pause, stop and stopHeartbeat entry points first record the clamped playback state.
 * They then set the started, paused and heartbeatActive flags and queue the matching hook on one
 * executor that all instances share, which runs hooks in the order they were submitted. Resuming
 * while inactive queues onStreamStart and then startHeartbeat, which creates a scheduler for this
 * instance that calls sendHeartbeat every periodMs while active and not paused. stopHeartbeat
 * cancels that scheduler and queues onRestartHeartbeat.
 */
package by.a1.common.heartbeat

import com.damnhandy.uri.template.UriTemplate
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.talnemex.libokhttp.OkHttp
import com.talnemex.utils.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

abstract class HeartbeatServiceBase(protected val periodMs: Long) {

    companion object {
        /**
         * Both lazies live in the companion, so every subclass and instance shares one HTTP client
         * and one single-thread executor, each created on first use.
         */
        private val okHttpClientLazy = lazy { OkHttp.createHttpClient() }
        protected val httpClient: OkHttpClient
            get() = okHttpClientLazy.value

        private val executorLazy = lazy { Executors.newSingleThreadExecutor() }
        protected val executor: ExecutorService
            get() = executorLazy.value

        protected val nilUuid: String
            get() = "00000000-0000-0000-0000-000000000000"
    }

    private var scheduler: ScheduledExecutorService? = null
    private var scheduledTask: ScheduledFuture<*>? = null

    private val heartbeatTask = Runnable {
        doHeartbeat()
    }

    /**
     * These flags are volatile because caller threads write them and the scheduler and executor
     * threads read them.
     */
    @Volatile
    protected var started = false

    @Volatile
    private var heartbeatActive = false

    @Volatile
    private var paused = false

    private var state = 0

    private var playbackPositionMs = 0

    /**
     * Holds -1 until a state is recorded; unlike the other two values, this one is stored without
     * clamping.
     */
    private var streamTimestampMs = -1L

    protected fun stop(state: Long, playbackPositionMs: Long, streamTimestampMs: Long) {
        setPlaybackState(state, playbackPositionMs, streamTimestampMs)
        stopPlayback()
    }

    protected fun pause(state: Long, playbackPositionMs: Long, streamTimestampMs: Long) {
        setPlaybackState(state, playbackPositionMs, streamTimestampMs)
        pausePlayback()
    }

    protected fun resume(state: Long, playbackPositionMs: Long, streamTimestampMs: Long) {
        setPlaybackState(state, playbackPositionMs, streamTimestampMs)
        resumePlayback()
    }

    protected fun stopHeartbeat(state: Long, playbackPositionMs: Long, streamTimestampMs: Long) {
        setPlaybackState(state, playbackPositionMs, streamTimestampMs)
        stopHeartbeat()
    }

    protected fun startHeartbeat() {
        Log.debug(this, "startHeartbeat")
        synchronized(this) {
            // Both must be null, so a repeated start never schedules a second task, and a start
            // queued before a stop schedules none. cancelHeartbeat clears both.
            if (heartbeatActive && scheduler == null && scheduledTask == null) {
                // The first heartbeat fires one full periodMs after scheduling; each later one
                // starts periodMs after the previous run finishes.
                scheduler = Executors.newScheduledThreadPool(1)
                scheduledTask = scheduler?.scheduleWithFixedDelay(
                    heartbeatTask,
                    periodMs,
                    periodMs,
                    TimeUnit.MILLISECONDS
                )
            }
        }
    }

    private fun stopHeartbeat() {
        if (!heartbeatActive) {
            return
        }
        heartbeatActive = false
        cancelHeartbeat()
        executor.submit { onRestartHeartbeat() }
    }

    private fun pausePlayback() {
        // Pausing leaves the scheduler running, and doHeartbeat skips sending while paused, so
        // resuming needs no rescheduling.
        paused = true
        executor.submit { onPause() }
    }

    private fun stopPlayback() {
        // Only queues onStop; the heartbeat scheduler keeps running until stopHeartbeat is called.
        executor.submit { onStop() }
    }

    private fun resumePlayback() {
        started = true
        Log.debug(this, "onStart, playbackPositionMs:${playbackPositionMs} streamTimestampMs:${streamTimestampMs}")
        if (paused) {
            paused = false
            executor.submit { onResume() }
        }
        if (!heartbeatActive) {
            heartbeatActive = true
            // Clearing any leftover scheduler lets the queued startHeartbeat pass its null checks.
            // onStreamStart is queued ahead of it, so the hook finishes before any heartbeat can
            // be scheduled.
            cancelHeartbeat()
            executor.submit {
                onStreamStart()
                startHeartbeat()
            }
        }
    }

    private fun doHeartbeat() {
        Log.debug(this, "doHeartBeat $heartbeatActive")
        // cancelHeartbeat cancels with interruption, and this check stops a run that was already
        // going from sending.
        if (!Thread.interrupted() && heartbeatActive && !paused) {
            sendHeartbeat()
        }
    }

    private fun setPlaybackState(state: Long, playbackPositionMs: Long, streamTimestampMs: Long) {
        // State and position are clamped to 0..Int.MAX_VALUE before narrowing to Int; for example,
        // -5 becomes 0 and 3_000_000_000 becomes 2147483647.
        this.state = state
            .coerceAtLeast(0L)
            .coerceAtMost(Int.MAX_VALUE.toLong())
            .toInt()

        this.playbackPositionMs = playbackPositionMs
            .coerceAtLeast(0L)
            .coerceAtMost(Int.MAX_VALUE.toLong())
            .toInt()

        this.streamTimestampMs = streamTimestampMs
    }

    protected open fun onResume() {}

    protected open fun onStop() {}

    protected open fun onPause() {}

    private fun cancelHeartbeat() {
        Log.debug(this, "cancelHeartBeat")
        synchronized(this) {
            scheduledTask?.cancel(true)
            scheduler?.shutdownNow()
            scheduledTask = null
            scheduler = null
        }
    }

    protected fun getState(): Int {
        // States 0 and 1 are both reported as 0
        if (state == 0 || state == 1) {
            // The mapped value is written back to the field, so the stored state stays 0 after the
            // first read.
            state = 0
        }
        return state
    }

    protected fun getPlaybackPositionMs(): Int {
        return playbackPositionMs
    }

    protected fun getStreamTimestampMs(): Long {
        return streamTimestampMs
    }

    protected fun sendRequest(template: UriTemplate) {
        // Runs synchronously on the calling thread. The response is closed by use, and any
        // Exception is logged and dropped, so a failed heartbeat is not retried here.
        try {
            val request = Request.Builder()
                .url(template.f()).tag(
                    String::class.java,
                    "heartbeat-analytics"
                )
                .build()
            Log.debug(this, "send url ${request.url}")
            FirebasePerfOkHttpClient.execute(httpClient.newCall(request)).use { response ->
                Log.debug(this, "on response ${response.g()}")
            }
        } catch (e: Exception) {
            Log.error(this, e)
        }
    }

    protected abstract fun onRestartHeartbeat()
    protected abstract fun sendHeartbeat()
    protected abstract fun onStreamStart()
}
