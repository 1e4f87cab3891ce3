/*
 * Turns media player callbacks into calls on the object that c_2.a returns, held as analytics. The
 * constructor builds one metadata map from PlaybackAnalyticsData and records when opening began,
 * while the companion's initialize does one-time setup and ties foreground and background changes
 * to c_2.f and c_2.d. Buffering, pause and seek-end events are delayed through coroutines on the
 * main dispatcher. The flags seeking, buffering, realBuffering, pendingPlay and playbackStarted
 * decide whether playing, buffering, paused and seek states are sent, and in what order. onStop
 * and onRelease end reporting and cancel pending jobs, and onRelease also reports content that
 * never started.
 */
package com.talnemex.player.analytics.conviva

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import appstate.AppStateObserver
import com.conviva.sdk.ConvivaSdkConstants
import com.conviva.sdk.c_2
import com.conviva.sdk.d_2
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.PlaybackAnalyticsData
import by.a1.common.player.qos.PlayerQOS
import com.talnemex.utils.Log
import com.talnemex.utils.LogWriter
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import playback.PlayerEventAdapter
import playertype.PlayerTypeNames

class ConvivaPlayerListener(context: Context, data: PlaybackAnalyticsData) : PlayerEventAdapter() {

    private val analytics = c_2.a(context)

    /**
     * Held weakly so this listener does not keep the player reachable; each use goes through get()
     * and skips the step when the player is gone.
     */
    private var playerRef: WeakReference<IMediaPlayer>? = null

    private var frameworkStarted = false
    private var durationReported = false
    /**
     * True only after BUFFERING has actually been sent, whereas realBuffering holds the latest raw
     * buffering state from the player.
     */
    private var buffering = false
    private var realBuffering = false

    private var seeking = false

    private var pauseJob: Job? = null
    private var seekJob: Job? = null

    private var bufferingStartJob: Job? = null
    private var bufferingEndJob: Job? = null

    /**
     * Last extra seen with info code -1304, sent as a fatal error when playback ends and reset to
     * 0 once buffering recovers.
     */
    private var networkError = 0

    /**
     * Set when onPlaying arrives during a seek, so that PLAYING can be replayed after the seek end
     * is sent.
     */
    private var pendingPlay = false

    /**
     * Preferred over the player's own duration in reportDuration whenever it is positive.
     */
    private var reportedDuration: Long? = null
    private var openTime: Long = 0L

    private var playbackStarted = false

    init {
        val packageManager = context.applicationInfo
        // Uses the label resource when labelRes is non-zero, otherwise falls back to
        // nonLocalizedLabel from the applicationInfo held in packageManager.
        val appName =
            "Acme ${data.playerInfo().version()}: ${packageManager.packageName} (${packageManager.labelRes.takeIf { it != 0 }
                ?.let { context.getString(it) } ?: packageManager.nonLocalizedLabel})"

        val isLive = data.contentType() == "channel"

        val contentInfo = data.contentInfo()

        analytics.u(
            mutableMapOf<String, Any>().apply {
                data.streamUrl()?.let {
                    put("Conviva.streamUrl", it)
                }
                put("Conviva.isLive", isLive)
                put("c3.cm.categoryType", data.contentType())
                put(
                    "c3.cm.contentType", when (data.contentType()) {
                        "channel" -> "Live-Linear"
                        "program_event" -> "Catchup"
                        else -> "VOD"
                    }
                )
                put("c3.app.version", data.appVersion())
                put("Conviva.frameworkVersion", data.appVersion())
                // For example, contentId 42, title Heist, season 2, episode 5 and show title Crime
                // give "[42] Heist - S2:E5 - Crime".
                var assetName = "[${data.contentId()}] ${data.title()}"
                if (contentInfo != null) {
                    // Season and episode are added only as a pair; if either is null, neither goes
                    // into the map.
                    if (contentInfo.seasonNumber() != null && contentInfo.episodeNumber() != null) {
                        put("c3.cm.seasonNumber", contentInfo.seasonNumber().toString())
                        put("c3.cm.episodeNumber", contentInfo.episodeNumber().toString())
                        assetName += " - S${contentInfo.seasonNumber()}:E${contentInfo.episodeNumber()}"
                    }
                    contentInfo.showTitle()?.let { showTitle ->
                        assetName += " - $showTitle"
                        put("c3.cm.showTitle", showTitle)
                        put("c3.cm.seriesName", data.title() ?: "NA")
                    }
                    // joinToString uses its default ", " separator, while the single genre field
                    // takes only the first entry.
                    val genres = contentInfo.genres().joinToString()
                    if (genres.isNotEmpty()) {
                        put("c3.cm.genreList", genres)
                        put("c3.cm.genre", contentInfo.genres().first().toString())
                    }
                }
                if (isLive) {
                    put("c3.cm.channel", data.title() ?: "NA")
                }
                put("Conviva.assetName", assetName)
                put("c3.cm.id", data.externalId() ?: data.contentId())
                put("Conviva.viewerId", data.viewerId() ?: "NA")
                put("accountType", data.accountType() ?: "NA")
                put("Conviva.playerName", appName)
                put("c3.cm.utmTrackingUrl", "NA")
                put("c3.cm.name", "NA")
                put("c3.cm.brand", "NA")
                put("c3.cm.affiliate", "NA")
                // Falls back to 1 when the content has no known duration
                put(
                    "Conviva.duration",
                    contentInfo?.durationMillis()?.let {
                        TimeUnit.MILLISECONDS.toSeconds(it.toLong())
                    } ?: 1L
                )
            }.also {
                if (LogWriter.isEnabled()) {
                    LogWriter.debug("[conviva]", "reportPlaybackRequested, appName: $appName, title: ${data.title()}")
                }
            }
        )
        // elapsedRealtime is unaffected by wall clock changes, so onRelease can measure how long
        // opening has taken.
        openTime = SystemClock.elapsedRealtime()
    }

    companion object {
        private const val BUFFERING_END_DELAY_MILLIS = 500L
        private const val PAUSE_DELAY_MILLIS = 700L
        private const val SEEK_DELAY_MILLIS = 300L
        /**
         * At its use in onRelease, 10_000 / 1000 gives 10 seconds, which converts back to 10,000
         * ms.
         */
        private const val OPEN_DELAY_MILLIS = 10_000L

        fun initialize(context: Context) {
            c_2.c(
                context,
                context.resources.getString(ResourceIds.appName),
                mutableMapOf<String, Any>(
                    "logLevel" to ConvivaSdkConstants.LogLevel.WARNING
                )
            )

            c_2.g(
                mapOf<String, Any>(
                    "androidId" to true
                )
            )
            // Registers a new callbacks object on each call, so calling initialize twice would
            // register two.
            AppStateObserver.getInstance().addListener(ConvivaLifecycleCallbacks())
        }

        class ConvivaLifecycleCallbacks : AppStateObserver.Listener {
            override fun onForeground(activity: Activity) {
                c_2.f()
            }

            override fun onBackground() {
                c_2.d()
            }
        }
    }

    private fun reportPlaybackEnded() {
        if (LogWriter.isEnabled()) {
            LogWriter.debug("[conviva]", "reportPlaybackEnded (networkError: $networkError)")
        }
        // Sent at most once per end, because the counter is cleared right after.
        if (networkError != 0) {
            analytics.s(
                "network error: $networkError",
                ConvivaSdkConstants.ErrorSeverity.FATAL
            )
            networkError = 0
        }
        analytics.r()
        // Clear relative job
        pauseJob?.cancel()
        seekJob?.cancel()
        bufferingStartJob?.cancel()
        bufferingStartJob = null
        bufferingEndJob?.cancel()
        bufferingEndJob = null
        seeking = false
        buffering = false
    }

    private fun reportDuration() {
        if (durationReported.not()) {
            // A player duration of exactly 1 is treated as unknown and yields null, so nothing is
            // sent and a later call can try again.
            val duration = playerRef?.get()?.duration?.takeIf { it != 1 }?.toLong()
            (reportedDuration?.takeIf { it > 0 } ?: duration)?.let {
                durationReported = true
                if (LogWriter.isEnabled()) {
                    LogWriter.verbose("[conviva]", "DURATION: $it")
                }
                // abs keeps a negative value positive, e.g. 5,400,000 ms is sent as 5400 seconds;
                // durationReported prevents a second report.
                analytics.v(
                    mapOf<String, Any>(
                        "Conviva.duration" to TimeUnit.MILLISECONDS.toSeconds(abs(it))
                    )
                )
            }
        }
    }

    /**
     * A start is confirmed only after 500 ms and an end after 250 ms, and each direction cancels
     * the other's pending job. For example, a start at t=0 followed by an end at t=300 ms cancels
     * the start job while buffering is still false, so nothing is sent.
     */
    private fun onBuffering(realBuffering: Boolean) {
        this.realBuffering = realBuffering
        if (realBuffering) {
            bufferingEndJob?.cancel()
            bufferingEndJob = null
            // Repeated true events while a start job is still pending keep the original 500 ms
            // timer rather than restarting it.
            if (bufferingStartJob == null || buffering) {
                bufferingStartJob =
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(BUFFERING_END_DELAY_MILLIS)
                        if (LogWriter.isEnabled()) {
                            LogWriter.verbose("[conviva]", " BUFFERING START")
                        }
                        buffering = true
                        analytics.t(
                            "Conviva.playback_state",
                            ConvivaSdkConstants.PlayerState.BUFFERING
                        )
                    }
            }
        } else {
            // Recovery clears the network error, so only an error still unresolved at the end gets
            // reported.
            networkError = 0
            bufferingStartJob?.cancel()
            bufferingStartJob = null
            if (buffering) {
                bufferingEndJob?.cancel()
                bufferingEndJob =
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(BUFFERING_END_DELAY_MILLIS / 2)
                        if (LogWriter.isEnabled()) {
                            LogWriter.verbose("[conviva]", " BUFFERING END")
                        }
                        buffering = false
                        // PLAYING after buffering is sent only once onStarted has been seen.
                        if (playbackStarted) {
                            if (LogWriter.isEnabled()) {
                                LogWriter.verbose("[conviva]", " PLAYING (buffering)")
                            }
                            analytics.t(
                                "Conviva.playback_state",
                                ConvivaSdkConstants.PlayerState.PLAYING
                            )
                        }
                    }
            }
        }
    }

    override fun onStarted() {
        /* Started playback */
        playbackStarted = true
        reportDuration()
    }

    override fun onPlaying() {
        /* Playing event must be sent after seek end event */
        if (seeking) {
            pendingPlay = true
        } else {
            if (LogWriter.isEnabled()) {
                LogWriter.verbose("[conviva]", " PLAYING")
            }
            analytics.t("Conviva.playback_state", ConvivaSdkConstants.PlayerState.PLAYING)

            // If the player is still buffering but the delayed BUFFERING has not fired yet, it is
            // sent immediately after PLAYING and the pending job is dropped.
            if (realBuffering && buffering == false) {
                bufferingStartJob?.cancel()
                bufferingStartJob = null
                if (LogWriter.isEnabled()) {
                    LogWriter.verbose("[conviva]", " BUFFERING START")
                }
                buffering = true
                analytics.t(
                    "Conviva.playback_state",
                    ConvivaSdkConstants.PlayerState.BUFFERING
                )
            }
        }
    }

    /**
     * Pauses during a seek are ignored; otherwise PAUSED goes out after 700 ms, and a newer pause
     * restarts that timer.
     */
    override fun onPause() {
        if (seeking) {
            return
        } else {
            pauseJob?.cancel()
            pauseJob = GlobalScope.launch(Dispatchers.Main) {
                delay(PAUSE_DELAY_MILLIS)
                if (LogWriter.isEnabled()) {
                    LogWriter.verbose("[conviva]", " PAUSED")
                }
                analytics.t(
                    "Conviva.playback_state",
                    ConvivaSdkConstants.PlayerState.PAUSED
                )
            }
        }
    }

    override fun onError(what: Int, extra: Int) {
        if (LogWriter.isEnabled()) {
            LogWriter.verbose("[conviva]", "onError $what $extra")
        }
        analytics.s(
            "error: $what ($extra)",
            ConvivaSdkConstants.ErrorSeverity.FATAL
        )
    }

    /**
     * Every pending job is cancelled first. Only the first start of a seek sends anything, and an
     * open buffering state is closed with PLAYING before the seek start goes out.
     */
    override fun onSeekStarted(position: Int) {
        pendingPlay = false
        pauseJob?.cancel()
        seekJob?.cancel()
        bufferingStartJob?.cancel()
        bufferingStartJob = null
        bufferingEndJob?.cancel()
        if (seeking == false) {
            if (buffering) {
                if (LogWriter.isEnabled()) {
                    LogWriter.verbose("[conviva]", " BUFFERING END")
                }
                buffering = false
                if (playbackStarted) {
                    if (LogWriter.isEnabled()) {
                        LogWriter.verbose("[conviva]", " PLAYING (Seek)")
                    }
                    analytics.t(
                        "Conviva.playback_state",
                        ConvivaSdkConstants.PlayerState.PLAYING
                    )
                }
            }
            seeking = true
            if (LogWriter.isEnabled()) {
                LogWriter.verbose("[conviva]", " SEEK_STARTED")
            }
            analytics.t("Conviva.playback_seek_started", position)
        }
    }

    override fun onSeekComplete() {
        /* Seek end is reported with a 300 ms delay. */
        seekJob?.cancel()
        if (seeking) {
            seekJob = GlobalScope.launch(Dispatchers.Main) {
                delay(SEEK_DELAY_MILLIS)
                // seeking stays true until this job runs, so pause and playing events remain held
                // back for the whole 300 ms.
                seeking = false
                if (LogWriter.isEnabled()) {
                    LogWriter.verbose("[conviva]", " SEEK_ENDED, isRealBuffering: $realBuffering")
                }
                analytics.t("Conviva.playback_seek_ended")
                if (pendingPlay) {
                    pendingPlay = false
                    // Replays the deferred PLAYING now that seeking is false, so it cannot be
                    // deferred again.
                    onPlaying()
                }
            }
        }
    }

    override fun attachPlayer(player: IMediaPlayer) {
        playerRef = WeakReference(player)
    }

    override fun onRelease() {
        val now = SystemClock.elapsedRealtime()
        // A failure to open is reported only when opening began, more than 10 seconds have passed
        // and onStarted never ran.
        if (openTime > 0 && (now - openTime) > TimeUnit.SECONDS.toMillis(OPEN_DELAY_MILLIS / 1000) && !playbackStarted) {
            analytics.s(
                "can\u0060t open content after elapse ${
                    TimeUnit.MILLISECONDS.toSeconds(
                        now - openTime
                    )
                } seconds",
                ConvivaSdkConstants.ErrorSeverity.FATAL
            )
        }
        // Ending runs before analytics.c, so pending errors and the end call happen first.
        reportPlaybackEnded()
        analytics.c()
    }

    override fun onStop() {
        reportPlaybackEnded()
    }

    override fun onInfo(what: Int, extra: Int) {
        // Any exception is logged and swallowed so it does not reach the player's callback.
        try {
            when (what) {
                // network error
                -1304 -> {
                    if (LogWriter.isEnabled()) {
                        LogWriter.verbose("[conviva]", "Network error: $extra")
                    }
                    networkError = extra
                }
                // Codes 701 and 702 feed the same delayed buffering logic as -1105.
                701 ->
                    onBuffering(true)
                702 ->
                    onBuffering(false)
                // bitrate in bits per second
                -1101 ->
                    analytics.t("Conviva.playback_bitrate", extra / 1000)
                -1107 ->
                    analytics.t("Conviva.playback_buffer_length", extra)
                // buffering state reported by the player, negative when not buffering
                -1105 ->
                    onBuffering(extra >= 0)
            }
        } catch (e: Throwable) {
            Log.error(e) {
                "Conviva error into onInfo: $what $extra"
            }
        }
    }

    override fun onOpened(name: String, version: Int) {
        // Only the first onOpened does anything; later calls return at once.
        if (frameworkStarted) return
        frameworkStarted = true
        // Falls back to -1 when no player is attached or it has been collected.
        val playerType = playerRef?.get()?.playerType ?: -1
        analytics.w(
            mapOf(
                "Conviva.framework" to "Acme Player: ${PlayerTypeNames.nameOf(playerType)}"
            )
        )

        // The object's b() reads the player's current position on each call and passes it as
        // playback_head_time, and does nothing once the player is gone.
        analytics.q(object : d_2.b_2 {

            override fun a(contentId: String?) {
                // do nothing
            }

            override fun b() {
                playerRef?.get()?.let { mediaPlayer ->
                    mediaPlayer.currentPosition.toLong().also {
                        analytics.t("Conviva.playback_head_time", it)
                    }
                }
            }
        })
    }

    override fun onQos(qos: PlayerQOS) {
        // The CDN address is sent only when present and not blank.
        qos.cdnIp?.takeIf { it.isBlank().not() }?.let {
            analytics.t("Conviva.playback_cdn_ip", qos.cdnIp)
        }
        // Frame rate is sent as 0 when no frames were rendered, and the encoded rate is sent only
        // when positive.
        analytics.t("Conviva.playback_frame_rate", if (qos.renderedFrames > 0) qos.encodedFrameRate else 0)
        if (qos.encodedFrameRate > 0) analytics.t("Conviva.playback_encoded_frame_rate", qos.encodedFrameRate)
    }
}
