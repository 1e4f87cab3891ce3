/*
 * Turns start, pause and stop calls, or the attached media player's callbacks, into subclass hooks
 * that report viewing. The start, pause, resume and end hooks run in submission order on one
 * single-thread executor shared by all instances. Heartbeats run on a per-instance scheduled
 * thread that is created after the start hook and torn down on end or restart. The flags and
 * playback values are written by the calling thread and read on those executor threads. stop
 * raises the end hook only when watching was started.
 */
package com.talnemex.heartbeat

import com.damnhandy.uri.template.UriTemplate
import com.talnemex.libokhttp.OkHttp
import com.talnemex.utils.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener

abstract class HeartbeatServiceBase(private val intervalMs: Long) : AbstractMediaPlayerEventsListener() {
    /**
     * Set from the first start until the end; while it is set, later starts neither resend START
     * nor reschedule heartbeats.
     */
    @Volatile
    private var heartbeatStarted: Boolean = false
    @Volatile
    private var playerStarted: Boolean = false
    /**
     * While set, scheduled ticks skip onHeartBeat; the next start clears it and raises
     * onResumeStream.
     */
    @Volatile
    private var playerPaused: Boolean = false

    private val heartbeatRunnable = Runnable { doHeartBeat() }

    private var heartbeatExecutor: ScheduledExecutorService? = null
    private var scheduledHeartbeat: ScheduledFuture<*>? = null

    private var duration: Int = 0
    protected var playbackPositionMs: Int = 0
    protected var streamTimestampMs: Long = -1

    fun playbackDurationMs(): Int {
        // A duration of 1 is treated like 0, and the field is overwritten so later reads also see
        // 0.
        if (duration == 0 || duration == 1) {
            duration = 0
        }

        return duration
    }

    private fun doStartWatchingStream() {
        playerStarted = true
        playbackPositionMs = 0
        streamTimestampMs = -1
        Log.d(this, "onStart, playbackPositionMs:$playbackPositionMs streamTimestampMs:$streamTimestampMs")

        if (playerPaused) {
            playerPaused = false
            startEndExecutor.submit { onResumeStream() }
        }

        if (!heartbeatStarted) {
            heartbeatStarted = true
            cancelHeartBeat()
            // START and startHeartbeat share one task, so the schedule is created only after the
            // start hook returns, and the first tick follows intervalMs later.
            startEndExecutor.submit {
                onStartWatchingStream()
                startHeartbeat()
            }
        }
    }

    private fun doEndWatchingStream() {
        if (!heartbeatStarted) {
            return
        }
        // The flag is cleared before cancelling, so a pending startHeartbeat finds it false and
        // schedules nothing.
        heartbeatStarted = false
        cancelHeartBeat()
        startEndExecutor.submit { onEndWatchingStream() }
    }

    private fun doSeekCompleteStream() {
        startEndExecutor.submit { onSeekCompleteStream() }
    }

    private fun doPauseStream() {
        playerPaused = true
        startEndExecutor.submit { onPauseStream() }
    }

    private fun startHeartbeat() {
        Log.d(this, "startHeartbeat")
        synchronized(this) {
            // The lock shared with cancelHeartBeat, together with the check that both fields are
            // null, keeps repeated calls from adding a second schedule.
            if (heartbeatStarted && heartbeatExecutor == null && scheduledHeartbeat == null) {
                heartbeatExecutor = Executors.newScheduledThreadPool(1).also {
                    // With a fixed delay, the gap counts from the end of each run: an interval of
                    // 30000 and a 2000 ms request give ticks at 30 s and 62 s.
                    scheduledHeartbeat = it.scheduleWithFixedDelay(heartbeatRunnable, intervalMs, intervalMs, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    private fun doHeartBeat() {
        Log.d(this, "doHeartBeat $heartbeatStarted")
        // Thread.interrupted also clears the flag that cancel(true) and shutdownNow set on a
        // running tick.
        if (!Thread.interrupted() && heartbeatStarted && !playerPaused) {
            onHeartBeat()
        }
    }

    private fun cancelHeartBeat() {
        Log.d(this, "cancelHeartBeat")
        synchronized(this) {
            scheduledHeartbeat?.cancel(true)
            heartbeatExecutor?.shutdownNow()
            // Clearing both fields lets the next startHeartbeat build a fresh executor.
            scheduledHeartbeat = null
            heartbeatExecutor = null
        }
    }


    /**
     * Stores the playback values that the next request reports.
     */
    fun updatePlayback(durationMs: Long, positionMs: Long, streamTimestampMs: Long) {
        duration = durationMs.toInt()
        playbackPositionMs = positionMs.toInt()
        this.streamTimestampMs = streamTimestampMs
    }

    /**
     * Starts or resumes the watching: START once, then WATCH every interval, with these playback values.
     */
    fun start(durationMs: Long, positionMs: Long, streamTimestampMs: Long) {
        doStartWatchingStream()
        updatePlayback(durationMs, positionMs, streamTimestampMs)
    }

    /**
     * Pauses the watching with these playback values; heartbeats send nothing until the next start.
     */
    fun pause(durationMs: Long, positionMs: Long, streamTimestampMs: Long) {
        updatePlayback(durationMs, positionMs, streamTimestampMs)
        doPauseStream()
    }

    /**
     * Ends the watching with these playback values; [onStopped] runs after the end is sent, or
     * right after the values are stored when nothing was started.
     */
    fun stop(durationMs: Long, positionMs: Long, streamTimestampMs: Long, onStopped: () -> Unit = {}) {
        updatePlayback(durationMs, positionMs, streamTimestampMs)
        doEndWatchingStream()
        startEndExecutor.submit { onStopped() }
    }

    // The older TV player hands heartbeats to its media player as events listeners: start, pause
    // and end follow the player's own callbacks, with the attached player's position.
    private var mediaPlayer: TalneMexMediaPlayer? = null

    override fun onAttachMediaPlayer(player: IMediaPlayer) {
        // Any other player type leaves this null, and the callbacks below then report zero
        // duration and position.
        mediaPlayer = player as? TalneMexMediaPlayer
    }

    /**
     * The stream timestamp is passed as 0, not -1, so with zero duration a send reports timestamp
     * 0.
     */
    override fun onStart() = mediaPlayer.let { start(it?.duration?.toLong() ?: 0, it?.currentPosition?.toLong() ?: 0, 0) }

    override fun onPause() = mediaPlayer.let { pause(it?.duration?.toLong() ?: 0, it?.currentPosition?.toLong() ?: 0, 0) }

    /**
     * Completion and release end with whatever values were stored last.
     */
    override fun onCompletion() = stop(duration.toLong(), playbackPositionMs.toLong(), streamTimestampMs)

    override fun onRelease() = stop(duration.toLong(), playbackPositionMs.toLong(), streamTimestampMs)

    protected abstract fun onStartWatchingStream()
    protected open fun onPauseStream() {}
    protected open fun onResumeStream() {}
    protected open fun onSeekCompleteStream() {}

    protected abstract fun onEndWatchingStream()
    protected abstract fun onHeartBeat()

    /**
     * Blocks the calling thread until the response arrives; failures are only logged.
     */
    protected fun sendRequest(template: UriTemplate) {
        try {
            val url = Request.Builder().url(template.expand()).build()
            Log.d(this, "send url " + url.url)
            httpClient.newCall(url).execute().use { response ->
                Log.d(this, "on response ${response.code}")
            }
        } catch (e: Exception) {
            Log.e(this, e)
        }
    }

    companion object {
        const val DURATION = "duration"
        const val TIMESTAMP = "timestamp"
        const val ACTION = "action"
        const val APP_PACKAGE_ID = "app_package_id"
        const val TNS_VTS = "tns_vts"
        const val TNS_FTS = "tns_fts"
        const val TNS_DVTP = "tns_dvtp"
        const val TNS_MAC = "tns_mac"
        const val VER = "v"
        const val CURRENT_VERSION = "1"
        const val MIN_INTERVAL_MS = 1000L

        const val ANDROID_ADV_ID = "advid"
        const val ANDROID_ADV_ID_COMPAT = "tns_advid"

        /**
         * Because it lives in the companion, hooks from all instances queue on one thread, and one
         * slow request delays every other instance's events.
         */
        private val startEndExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

        @JvmStatic
        protected val httpClient: OkHttpClient by lazy { OkHttp.createDefaultClient() }

        fun getAdvertisingID(): String {
            return ADV_ID_UNKNOWN
        }

        private const val ADV_ID_UNKNOWN = "00000000-0000-0000-0000-000000000000"
    }
}
