/*
 * Forwards media player events to a Conviva video analytics session, turning playback, seek,
 * buffering, pause and error callbacks into Conviva state and metric reports. updateMetadata
 * builds content tags and reports the playback request. onSetDataSource registers player info and
 * a head-position callback once, and onPrepared supplies the duration. Short-lived states are
 * debounced with coroutines on the main dispatcher: buffering start 500 ms, buffering end 250 ms,
 * seek end 300 ms and pause 700 ms, and each newer event cancels the pending job it supersedes.
 * Shared flags tie these paths together, and reportPlaybackEnded clears the seek and buffering
 * state on completion or release.
 */
package by.a1.conviva

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.SystemClock
import by.a1.deviceutils.DeviceIdUtils
import by.a1.libConvivaAnalytics.R
import com.conviva.sdk.ConvivaAnalytics
import com.conviva.sdk.ConvivaExperienceAnalytics
import com.conviva.sdk.ConvivaSdkConstants
import com.conviva.sdk.ConvivaVideoAnalytics
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.libmediaplayercommon.base.player.AnalyticsData
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.PlayerQOS
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConvivaPlayerListener(private val context: Context) : AbstractMediaPlayerEventsListener() {
    /**
     * Built once per listener in the constructor; every report below goes through this single
     * session object.
     */
    private val videoAnalytics: ConvivaVideoAnalytics = ConvivaAnalytics.buildVideoAnalytics(context)

    /**
     * Set when a player is attached; while it stays 0, onRelease skips the open-timeout error.
     */
    private var startTimeMs = 0L
    /**
     * Held weakly so this listener does not keep the player alive; every read goes through get()
     * and copes with null.
     */
    private var player: WeakReference<IMediaPlayer>? = null
    private var pauseJob: Job? = null
    /**
     * True from the first onSeek until 300 ms after onSeekComplete; while set, onStart is deferred
     * through pendingStartAfterSeek and onPause is ignored.
     */
    private var isSeeking = false
    private var seekEndJob: Job? = null
    private var pendingStartAfterSeek = false
    /**
     * Last extra value from info code -1304; cleared when buffering ends, and reported as a fatal
     * error when playback ends if still nonzero.
     */
    private var networkError = 0
    /**
     * Whether BUFFERING has actually been reported to Conviva, unlike isRealBuffering, which
     * mirrors the player's raw buffering signal.
     */
    private var isBufferingState = false
    private var isPrepared = false
    /**
     * Makes onSetDataSource configure the session only once per listener.
     */
    private var isInitialised = false
    private var isDurationHandled = false
    private var lastContentType: String? = null
    private var bufferingStartJob: Job? = null
    private var bufferingEndJob: Job? = null
    private var isRealBuffering = false
    /**
     * When positive, takes precedence over the player's own duration in updateDurationIfNeeded.
     */
    private var forcedDurationMs: Long? = null

    override fun onAttachMediaPlayer(player: IMediaPlayer) {
        startTimeMs = SystemClock.elapsedRealtime()
        this.player = WeakReference(player)
    }

    /**
     * Builds the content tag map and reports the playback request. Example asset name: contentId
     * 42, title Show, season 1, episode 2, episode name Pilot gives "[42] Show - S1:E2 - Pilot".
     */
    fun updateMetadata(analyticsData: AnalyticsData) {
        val deviceType = analyticsData.deviceType.value
        // Uses the label resource when one is set, falling back to nonLocalizedLabel if getString
        // yields null; otherwise uses nonLocalizedLabel directly.
        var appName = context?.applicationInfo?.let {
            (if (it.labelRes != 0) context?.getString(it.labelRes) ?: it.nonLocalizedLabel
            else it.nonLocalizedLabel)
        }
        val playerName = "$deviceType: ${context?.applicationInfo?.packageName} ($appName)"
        var assetName: String
        // Only the "channels" type counts as live; "program_event" maps to Catchup and any other
        // type to VOD.
        val isLive = analyticsData.contentType == CHANNEL_CONTENT_TYPE
        lastContentType = analyticsData.contentType
        val tags = mutableMapOf<String, Any?>()
        analyticsData.streamUrl?.let { tags["Conviva.streamUrl"] = it }
        tags["Conviva.isLive"] = isLive
        tags["c3.cm.categoryType"] = analyticsData.contentType
        tags["c3.cm.contentType"] = when (analyticsData.contentType) {
            CHANNEL_CONTENT_TYPE -> "Live-Linear"
            "program_event" -> "Catchup"
            else -> "VOD"
        }

        tags["c3.app.version"] = analyticsData.appVersion
        assetName = "[${analyticsData.contentId}] ${analyticsData.title}"
        // For live content the title becomes the channel tag and all series-related tags are NA.
        if (isLive) {
            tags["c3.cm.channel"] = analyticsData.title ?: NA_VALUE
            tags["c3.cm.seasonNumber"] = NA_VALUE
            tags["c3.cm.episodeNumber"] = NA_VALUE
            tags["c3.cm.showTitle"] = NA_VALUE
            tags["c3.cm.seriesName"] = NA_VALUE
            tags["c3.cm.genreList"] = NA_VALUE
            tags["c3.cm.genre"] = NA_VALUE
        } else {
            tags["c3.cm.channel"] = NA_VALUE
            // For non-live content with null details, the season, episode, show, series and genre
            // tags are left out entirely.
            analyticsData.details?.let { details ->
                if (details.seasonNumber != null && details.episodeNumber != null) {
                    tags["c3.cm.seasonNumber"] = details.seasonNumber.toString()
                    tags["c3.cm.episodeNumber"] = details.episodeNumber.toString()
                    assetName += " - S${details.seasonNumber}:E${details.episodeNumber}"
                } else {
                    tags["c3.cm.seasonNumber"] = NA_VALUE
                    tags["c3.cm.episodeNumber"] = NA_VALUE
                }
                if (details.episodeName != null) {
                    assetName += " - ${details.episodeName}"
                    tags["c3.cm.showTitle"] = details.episodeName
                } else {
                    tags["c3.cm.showTitle"] = NA_VALUE
                }
                // seriesName is taken from the title only when an episode name exists; showTitle
                // ends up with the same value the previous block gave it.
                if (details.episodeName != null) {
                    tags["c3.cm.showTitle"] = details.episodeName
                    tags["c3.cm.seriesName"] = analyticsData.title ?: NA_VALUE
                } else {
                    tags["c3.cm.showTitle"] = NA_VALUE
                    tags["c3.cm.seriesName"] = NA_VALUE
                }
                // joinToString separates with ", ", so ["Drama","Crime"] gives "Drama, Crime" with
                // genre "Drama"; an empty list gives "" and both tags become NA.
                val genres = details.genres.joinToString()
                if (genres.isNotEmpty()) {
                    tags["c3.cm.genreList"] = genres
                    tags["c3.cm.genre"] = details.genres.first()
                } else {
                    tags["c3.cm.genreList"] = NA_VALUE
                    tags["c3.cm.genre"] = NA_VALUE
                }
            }
        }
        tags["Conviva.assetName"] = assetName
        // The slug is preferred over the numeric content id.
        tags["c3.cm.id"] = analyticsData.contentSlug ?: analyticsData.contentId
        tags["Conviva.viewerId"] = analyticsData.userId ?: NA_VALUE
        tags["accountType"] = analyticsData.userType ?: NA_VALUE
        tags["androidId"] = DeviceIdUtils.getAndroidId(context)
        tags["versionApp"] = ApplicationInfoHelper.getVersionName(ApplicationBase.instance)
        tags["buildNumber"] = ApplicationInfoHelper.getVersionCode(ApplicationBase.instance)
        tags["Conviva.playerName"] = playerName
        tags["c3.cm.utmTrackingUrl"] = NA_VALUE
        tags["c3.cm.name"] = NA_VALUE
        tags["c3.cm.brand"] = NA_VALUE
        tags["c3.cm.affiliate"] = NA_VALUE
        // Whole seconds, truncated: 90500 ms gives 90. The value 1 is sent when no duration is
        // known.
        tags["Conviva.duration"] =
            analyticsData.details?.durationMs?.let { TimeUnit.MILLISECONDS.toSeconds(it) } ?: 1L
        videoAnalytics.reportPlaybackRequested(tags)
    }

    override fun onSetDataSource(path: String?, seekTo: Int) {
        // Later data sources keep the player info and callback set on the first call.
        if (isInitialised) return
        isInitialised = true
        // -1 is passed to PlayerUtils when the player has already been collected.
        val playerType = player?.get()?.playerType ?: -1
        videoAnalytics.setPlayerInfo(
            mapOf(
                "Conviva.framework" to "Player: ${PlayerUtils.getPlayerName(playerType)}",
                "Conviva.frameworkVersion" to "Player version: ${player?.get()?.playerVersion ?: ""}"
            )
        )
        // Reports the current playback head position whenever the SDK asks for an update
        videoAnalytics.setCallback(object : ConvivaExperienceAnalytics.ICallback {
            override fun update() {
                player?.get()?.let {
                    videoAnalytics.reportPlaybackMetric(
                        "Conviva.playback_head_time",
                        it.currentPosition.toLong()
                    )
                }
            }

            // The string form of the callback is not used.
            override fun update(value: String?) {}
        })
    }

    private fun updateDurationIfNeeded() {
        if (!isDurationHandled) {
            // A player duration of 1 is treated as unknown. If neither a forced nor a raw duration
            // exists, the method returns without setting the flag, so a later call can retry.
            val rawDuration = player?.get()?.duration?.takeIf { it != 1 }?.toLong()
            val effectiveDuration = forcedDurationMs
                ?.takeIf { it > 0L }
                ?: rawDuration
                ?: return

            // abs makes a negative duration report its magnitude: -3600000 ms gives 3600 s.
            isDurationHandled = true
            videoAnalytics.setContentInfo(
                mapOf(
                    "Conviva.duration" to TimeUnit.MILLISECONDS.toSeconds(
                        abs(effectiveDuration)
                    )
                )
            )
        }
    }

    override fun onPrepared() {
        // isPrepared also gates the PLAYING report after buffering and the open-timeout error in
        // onRelease.
        isPrepared = true
        updateDurationIfNeeded()
    }

    override fun onInfo(what: Int, extra: Int) {
        try {
            // Besides the standard buffering codes, -1101 is reported as bitrate divided by 1000
            // with integer division (2500000 gives 2500), -1107 as buffer length unchanged, and
            // -1105 starts buffering when extra is zero or more and ends it otherwise.
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> onBuffering(true)
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> onBuffering(false)
                -1101 -> {
                    videoAnalytics.reportPlaybackMetric("Conviva.playback_bitrate", extra / 1000)
                }

                -1304 -> networkError = extra

                -1107 -> {
                    videoAnalytics.reportPlaybackMetric(
                        "Conviva.playback_buffer_length",
                        extra
                    )
                }

                -1105 -> {
                    onBuffering(extra >= 0)
                }
            }
        } catch (e: Throwable) {
            // Reporting failures are logged and not rethrown, so the player's info dispatch
            // continues.
            Log.w(e) { "Conviva error into onInfo: $what $extra" }
        }
    }

    /**
     * Debounces buffering. A start reports BUFFERING only after 500 ms unless an end cancels it
     * first, and an end reports PLAYING 250 ms later only if BUFFERING was reported. Example:
     * start at 0 and end at 300 reports nothing; start at 0 and end at 800 reports BUFFERING at
     * 500 and PLAYING at 1050.
     */
    private fun onBuffering(isBuffering: Boolean) {
        isRealBuffering = isBuffering
        if (isBuffering) {
            // A new start cancels a pending end, so rapid stop/start flicker keeps the BUFFERING
            // state.
            bufferingEndJob?.cancel()
            bufferingEndJob = null
            // A job is launched only when none is pending, or when BUFFERING is already reported.
            if (bufferingStartJob == null || isBufferingState) {
                bufferingStartJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(MIN_BUFFERING_PERIOD_MS)
                    isBufferingState = true
                    videoAnalytics.reportPlaybackMetric(
                        "Conviva.playback_state",
                        ConvivaSdkConstants.PlayerState.BUFFERING
                    )
                }
            }
        } else {
            networkError = 0
            bufferingStartJob?.cancel()
            bufferingStartJob = null
            if (isBufferingState) {
                bufferingEndJob?.cancel()
                bufferingEndJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(250)
                    isBufferingState = false
                    // PLAYING is not reported for a player that has not been prepared.
                    if (isPrepared) {
                        videoAnalytics.reportPlaybackMetric(
                            "Conviva.playback_state",
                            ConvivaSdkConstants.PlayerState.PLAYING
                        )
                    }
                }
            }
        }
    }

    override fun onStatistics(qos: PlayerQOS) {
        // The CDN IP is sent only when non-blank. Frame rate is sent as 0 when the buffer is
        // empty, and the encoded frame rate only when FPS is positive.
        if (!qos.mNetPrimaryIP.isNullOrBlank()) {
            videoAnalytics.reportPlaybackMetric(
                "Conviva.playback_cdn_ip",
                qos.mNetPrimaryIP
            )
        }
        videoAnalytics.reportPlaybackMetric(
            "Conviva.playback_frame_rate",
            if (qos.mBufferLengthMsec > 0) qos.mFPS else 0
        )
        if (qos.mFPS > 0) {
            videoAnalytics.reportPlaybackMetric(
                "Conviva.playback_encoded_frame_rate",
                qos.mFPS
            )
        }
    }

    override fun onError(what: Int, extra: Int) {
        // Every player error is reported as fatal, with both codes in the message.
        videoAnalytics.reportPlaybackError(
            "error: $what ($extra)",
            ConvivaSdkConstants.ErrorSeverity.FATAL
        )
    }

    override fun onSeek(offsetMs: Int) {
        // On a live channel an offset of 0 re-tags the session as Live-Linear, and any other
        // offset re-tags it as VOD, through a fresh playback request carrying only these two tags.
        if (lastContentType == CHANNEL_CONTENT_TYPE) {
            val isLive = offsetMs == 0
            val tags = mutableMapOf<String, Any>()
            tags["c3.cm.contentType"] = if (isLive) "Live-Linear" else "VOD"
            tags["Conviva.isLive"] = isLive
            videoAnalytics.reportPlaybackRequested(tags)
        }
        // Cancels pending pause, seek-end and buffering reports so none lands during the seek; a
        // deferred onStart is dropped.
        pendingStartAfterSeek = false
        pauseJob?.cancel()
        seekEndJob?.cancel()
        bufferingStartJob?.cancel()
        bufferingStartJob = null
        bufferingEndJob?.cancel()
        bufferingEndJob = null
        // A repeated onSeek within one seek window only cancels jobs, so seek_started is sent once
        // per window, preceded by PLAYING if BUFFERING was open.
        if (!isSeeking) {
            if (isBufferingState) {
                isBufferingState = false
                if (isPrepared) {
                    videoAnalytics.reportPlaybackMetric(
                        "Conviva.playback_state",
                        ConvivaSdkConstants.PlayerState.PLAYING
                    )
                }
            }
            isSeeking = true
            videoAnalytics.reportPlaybackMetric("Conviva.playback_seek_started", offsetMs)
        }
    }

    override fun onSeekComplete() {
        seekEndJob?.cancel()
        if (isSeeking) {
            // The 300 ms delay lets a following onSeek cancel this job and continue the same seek
            // window. After it, a start deferred during the seek is replayed.
            seekEndJob = GlobalScope.launch(Dispatchers.Main) {
                delay(300)
                isSeeking = false
                videoAnalytics.reportPlaybackMetric("Conviva.playback_seek_ended")
                if (pendingStartAfterSeek) {
                    pendingStartAfterSeek = false
                    onStart()
                }
            }
        }
    }

    /**
     * Defers the start while seeking. Otherwise it reports PLAYING, then BUFFERING at once if the
     * player is still buffering but the 500 ms debounce has not yet reported it.
     */
    override fun onStart() {
        if (isSeeking) {
            pendingStartAfterSeek = true
        } else {
            videoAnalytics.reportPlaybackMetric(
                "Conviva.playback_state",
                ConvivaSdkConstants.PlayerState.PLAYING
            )
            if (isRealBuffering && !isBufferingState) {
                bufferingStartJob?.cancel()
                bufferingStartJob = null
                isBufferingState = true
                videoAnalytics.reportPlaybackMetric(
                    "Conviva.playback_state",
                    ConvivaSdkConstants.PlayerState.BUFFERING
                )
            }
        }
    }

    override fun onPause() {
        // A pause is ignored during a seek. Otherwise PAUSED follows after 700 ms, a newer pause
        // restarts the timer, and onSeek or playback end cancels it.
        if (isSeeking) return
        pauseJob?.cancel()
        pauseJob = GlobalScope.launch(Dispatchers.Main) {
            delay(700)
            videoAnalytics.reportPlaybackMetric(
                "Conviva.playback_state",
                ConvivaSdkConstants.PlayerState.PAUSED
            )
        }
    }

    override fun onCompletion() {
        reportPlaybackEnded()
    }

    override fun onRelease() {
        val currentTime = SystemClock.elapsedRealtime()
        val elapsedTimeMs = currentTime - startTimeMs
        // Reports a fatal error when the player was attached, more than 10 s passed and it never
        // prepared. Example: attached at 5000 ms, released at 17000 ms gives "after elapse 12
        // seconds".
        if (startTimeMs > 0 && elapsedTimeMs > TimeUnit.SECONDS.toMillis(10L) &&
            !isPrepared
        ) {
            videoAnalytics.reportPlaybackError(
                "can`t open content after elapse ${
                    TimeUnit.MILLISECONDS.toSeconds(
                        elapsedTimeMs
                    )
                } seconds",
                ConvivaSdkConstants.ErrorSeverity.FATAL
            )
        }
        reportPlaybackEnded()
    }

    /**
     * Reached from both onCompletion and onRelease, so it can run twice; the second run finds
     * networkError already 0. isPrepared, isInitialised and isDurationHandled are not reset here.
     */
    private fun reportPlaybackEnded() {
        if (networkError != 0) {
            videoAnalytics.reportPlaybackError(
                "network error: $networkError",
                ConvivaSdkConstants.ErrorSeverity.FATAL
            )
            networkError = 0
        }
        videoAnalytics.reportPlaybackEnded()
        pauseJob?.cancel()
        seekEndJob?.cancel()
        bufferingStartJob?.cancel()
        bufferingStartJob = null
        bufferingEndJob?.cancel()
        bufferingEndJob = null
        isSeeking = false
        isBufferingState = false
    }

    companion object {
        const val TAG = "CONVIVA"
        const val NA_VALUE = "NA"
        private const val CHANNEL_CONTENT_TYPE = "channels"
        /**
         * Shortest buffering span, in milliseconds, that is reported as BUFFERING.
         */
        const val MIN_BUFFERING_PERIOD_MS = 500L

        /**
         * Sets up the SDK with debug logging and the customer key from resources, allows Android
         * ID collection, and forwards app foreground and background changes to Conviva.
         */
        fun init(context: Context) {
            if (LogTv.hasActiveLoggers()) LogTv.d(TAG, "init")
            val settings = mutableMapOf<String, Any>()
            settings["logLevel"] = ConvivaSdkConstants.LogLevel.DEBUG
            ConvivaAnalytics.init(
                context,
                context.resources.getString(R.string.conviva_production_customer_key),
                settings
            )
            ConvivaAnalytics.setUserPreferenceForDataCollection(mapOf("androidId" to true))
            ForegroundBackgroundSwitchHandler.addCallback(object :
                ForegroundBackgroundSwitchHandler.Callback {
                override fun onForeground(activity: Activity) {
                    ConvivaAnalytics.reportAppForegrounded()
                }

                override fun onBackground() {
                    ConvivaAnalytics.reportAppBackgrounded()
                }
            })
        }
    }
}
