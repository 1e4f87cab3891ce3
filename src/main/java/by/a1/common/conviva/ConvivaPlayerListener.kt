/*
 * Reports player state to Conviva video analytics. The companion init sets up the SDK with a
 * customer key from resources and a warning log level, and forwards app foreground and background
 * switches to both Conviva and ConvivaAppForegroundState. Each listener builds its video analytics
 * object lazily, so init has to run before any listener reports. Playback reports go through
 * private flags for buffering, seeking and playing, and through suspend helpers that wait a fixed
 * delay before sending a buffering, playing, paused or seek-ended metric.
 */
package by.a1.common.conviva

import android.app.Activity
import android.content.Context
import android.util.Log
import by.a1.common.R
import by.a1.libplayercore.events.BasePlayerEventsListener
import by.a1.libplayercore.events.PlayerTelemetry
import by.a1.mediaplayer.analytics.ConvivaAppForegroundState
import com.conviva.sdk.ConvivaAnalytics
import com.conviva.sdk.ConvivaExperienceAnalytics
import com.conviva.sdk.ConvivaSdkConstants
import com.conviva.sdk.ConvivaVideoAnalytics
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class ConvivaPlayerListener(context: Context) : BasePlayerEventsListener() {

    companion object {
        fun init(context: Context) {
            Log.d("CONVIVA", "init")
            val customConfig = mutableMapOf<String, Any>()
            val company = context.resources.getString(R.string.conviva_customer_key)
            customConfig["logLevel"] = ConvivaSdkConstants.LogLevel.WARNING

            ConvivaAnalytics.init(context, company, customConfig)
            // Allows Conviva to collect the Android ID.
            ConvivaAnalytics.setUserPreferenceForDataCollection(
                mapOf("androidId" to true)
            )
            // Each init call adds one more callback.
            ForegroundBackgroundSwitchHandler.addCallback(object :
                ForegroundBackgroundSwitchHandler.Callback {
                override fun onBackground() {
                    ConvivaAnalytics.reportAppBackgrounded()
                    ConvivaAppForegroundState.enterBackground()
                }

                override fun onForeground(activity: Activity) {
                    ConvivaAnalytics.reportAppForegrounded()
                    ConvivaAppForegroundState.enterForeground()
                }
            })
        }
    }

    /**
     * Held weakly, so this field does not keep the telemetry object alive; OnSetDataSourceCallback
     * reads it.
     */
    private var telemetryRef: WeakReference<PlayerTelemetry>? = null
    /**
     * Built on the first report, after init has set up the SDK.
     */
    private val analyticsLazy: Lazy<ConvivaVideoAnalytics> =
        lazy { ConvivaAnalytics.buildVideoAnalytics(context.applicationContext) }
    private val getAnalytics: ConvivaVideoAnalytics
        get() = analyticsLazy.value

    /**
     * These are plain fields with no synchronization, and both reportPlaybackState and the suspend
     * helpers write them.
     */
    private var buffering = false
    private var bufferingJob: Job? = null
    private var started = false
    private var playing = false
    private var seeking = false
    /**
     * Set when a state report arrives mid-seek; delayedSeekEnd consumes and clears it.
     */
    private var resumeAfterSeek = false

    /**
     * Sends PLAYING first. If playback has started and buffering is not yet flagged, it cancels
     * any pending buffering job, sets the flag and sends BUFFERING straight after.
     */
    fun reportPlaybackState() {
        // While seeking, the report is deferred until the seek completes
        if (seeking) {
            resumeAfterSeek = true
            return
        }
        getAnalytics.reportPlaybackMetric(
            "Conviva.playback_state",
            ConvivaSdkConstants.PlayerState.PLAYING
        )
        if (started && !buffering) {
            bufferingJob?.cancel()
            bufferingJob = null
            buffering = true
            getAnalytics.reportPlaybackMetric(
                "Conviva.playback_state",
                ConvivaSdkConstants.PlayerState.BUFFERING
            )
        }
    }

    /**
     * A cancelled caller gets a CancellationException from delay, so nothing is flagged or sent.
     */
    private suspend fun delayedBufferingStart() {
        delay(500L)
        buffering = true
        getAnalytics.reportPlaybackMetric(
            "Conviva.playback_state",
            ConvivaSdkConstants.PlayerState.BUFFERING
        )
    }

    /**
     * After 250 ms the buffering flag is cleared; if playing is false by then, no PLAYING report
     * follows.
     */
    private suspend fun delayedBufferingEnd() {
        delay(250L)
        buffering = false
        if (playing) {
            getAnalytics.reportPlaybackMetric(
                "Conviva.playback_state",
                ConvivaSdkConstants.PlayerState.PLAYING
            )
        }
    }

    /**
     * PAUSED is sent only once the 700 ms wait completes without cancellation.
     */
    private suspend fun delayedPauseReport() {
        delay(700L)
        getAnalytics.reportPlaybackMetric(
            "Conviva.playback_state",
            ConvivaSdkConstants.PlayerState.PAUSED
        )
    }

    /**
     * After 300 ms it ends the seek and sends seek-ended. A report deferred during the seek is
     * replayed once, which sends PLAYING and may send BUFFERING.
     */
    private suspend fun delayedSeekEnd() {
        delay(300L)
        seeking = false
        getAnalytics.reportPlaybackMetric("Conviva.playback_seek_ended")
        if (resumeAfterSeek) {
            resumeAfterSeek = false
            reportPlaybackState()
        }
    }

    /**
     * The listener field must be assigned before the first update, otherwise reading it throws.
     */
    private class OnSetDataSourceCallback : ConvivaExperienceAnalytics.ICallback {
        lateinit var listener: ConvivaPlayerListener
        override fun update(key: String?) {}

        /**
         * Reports the telemetry timestamp as playback head time; sends nothing if no reference is
         * set or its telemetry has been collected.
         */
        override fun update() {
            listener.telemetryRef?.run {
                get()?.let {
                    listener.getAnalytics.reportPlaybackMetric(
                        "Conviva.playback_head_time",
                        it.timestamp
                    )
                }
            }
        }
    }
}
