/*
 * Sends tracking requests for playback events. Each base-class callback (start, heartbeat, pause,
 * resume, end of stream) maps to an Action. That action's configured URI template is copied,
 * filled with playback and device parameters, and handed to sendRequest. Device fields are read
 * once at construction. lastTimestamp carries over between sends, so each request reports the
 * seconds since the previous one. Instances come from create, which raises the interval to at
 * least 1000 ms.
 */
package com.talnemex.heartbeat

import android.os.Build
import by.a1.deviceutils.DeviceIdUtils
import by.a1.deviceutils.DeviceType
import com.damnhandy.uri.template.UriTemplate
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.max

open class MultipleHeartbeatService(
    private val name: String?,
    private val intervalMs: Long,
    private val hasDrm: Boolean,
    private val actions: Map<Action, UriTemplate?>
) : HeartbeatServiceBase(intervalMs) {

    /**
     * Device descriptors are computed once, at construction, so ApplicationBase.instance must
     * already be set up when an instance is built.
     */
    private val deviceType: DeviceType = DeviceType.detect(ApplicationBase.instance)
    private val vendor: String = DeviceIdUtils.getDeviceBrand()
    private val model: String = Build.MODEL
    private val advId: String = getAdvertisingID()
    private val osName: String = "android"
    private val macAddress =
        DeviceIdUtils.getAvailableMacAddress()?.replace(":", "").orEmpty()

    private var bandwidth: Int = 0
    /**
     * Epoch milliseconds of the previous send; it is null until the first one, which therefore
     * reports 0 elapsed seconds.
     */
    private var lastTimestamp: Long? = null

    override fun onStartWatchingStream() = send(Action.START)

    override fun onHeartBeat() = send(Action.HEARTBEAT)

    override fun onEndWatchingStream() = send(Action.STOP)

    override fun onResumeStream() = send(Action.RESUME)

    override fun onPauseStream() = send(Action.PAUSE)

    /**
     * Writes the first parameter group into temp in place, using position, duration and stream
     * timestamp from the base class.
     */
    private fun addMediaScopeParams(temp: UriTemplate, action: Action) {
        Log.d(this, "mediascope send action - $action")
        val playbackDuration = playbackDurationMs()
        val currentTime = System.currentTimeMillis()
        val streamTimestamp = streamTimestampMs
        val playbackPositionMs = playbackPositionMs

        temp.set("timestamp", playbackPositionMs.toString())
        // Streams with no positive duration, such as live ones, leave out the duration parameter.
        if (playbackDuration > 0) {
            temp["duration"] = playbackDuration
        }
        temp["action"] = action.key
        temp["v"] = "1"
        temp["app_package_id"] = ApplicationBase.instance.packageName
        temp["advid"] = advId
        temp["tns_advid"] = advId
        // The source is picked in order. With a positive duration it is the playback position.
        // Otherwise, if the stream timestamp is -1, it is now minus position: for example 100000 −
        // 40000 gives 60 s. In all remaining cases it is the stream timestamp. The value is
        // truncated to whole seconds.
        temp["tns_fts"] = TimeUnit.MILLISECONDS.toSeconds(
            when {
                playbackDuration > 0 -> playbackPositionMs.toLong()
                streamTimestamp == -1L -> currentTime - playbackPositionMs
                else -> streamTimestamp
            }
        )
        temp["tns_vts"] = TimeUnit.MILLISECONDS.toSeconds(currentTime).toString()

        temp["tns_mac"] = macAddress
    }

    /**
     * Writes the second parameter group and advances lastTimestamp, so it must run exactly once
     * per send.
     */
    private fun addVitrinaParams(temp: UriTemplate) {
        val playbackDuration = playbackDurationMs()
        val timestamp = System.currentTimeMillis()
        // For example, a previous send at 10000 ms and now 25500 ms gives 15 s, truncated.
        val secondsFromLastActionSent =
                TimeUnit.MILLISECONDS.toSeconds(timestamp - (lastTimestamp ?: timestamp))
        lastTimestamp = timestamp
        lastTimestamp = timestamp

        temp["vitrina_mode"] = if (playbackDuration <= 0) "live" else "drv"
        temp["bitrate"] = bandwidth
        temp["vitrina_drm"] = if (hasDrm) 1 else 0
        temp["device_vendor"] = vendor
        temp["device_model"] = model
        temp["os_name"] = osName
        temp["event_timestamp"] = TimeUnit.MILLISECONDS.toSeconds(
            Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
        )
        // rawOffset ignores daylight saving, so UTC+3 gives 10800 in every season.
        temp["client_time_zone_offset"] =
            TimeUnit.MILLISECONDS.toSeconds(TimeZone.getDefault().rawOffset.toLong())
        temp["vitrina_device_type"] =
            if (deviceType.isPhone || deviceType.isTablet) "mobile" else "smarttv"
        temp["vitrina_user_os_ver_major"] = Build.VERSION.SDK_INT
        temp["vitrina_user_os_ver_minor"] = ""

        temp["stream_timestamp"] = TimeUnit.MILLISECONDS.toSeconds(
            streamTimestampMs
        )
        temp["vitrina_content_sec"] = secondsFromLastActionSent
        temp["app_id"] = ApplicationBase.instance.packageName
    }

    /**
     * Nothing is sent while offline. An action that is absent or mapped to null is skipped. Only
     * the value returned by copyTemplate is filled, never the stored template.
     */
    private fun send(action: Action) {
        if (ConnectionManager.isOffline) return
        actions[action]
            ?.let { copyTemplate(it) }
            ?.also {
                Log.d(this, "send action $action for $name")
                addMediaScopeParams(it, action)
                addVitrinaParams(it)
                sendRequest(it)
            }
    }

    /**
     * key is the value written to the "action" parameter.
     */
    enum class Action(val key: String) {
        START("start"),
        HEARTBEAT("heartbeat"),
        PAUSE("pause"),
        RESUME("resume"),
        REWIND("rewind"),
        STOP("stop")
    }

    companion object {
        /**
         * A null URL leaves its action mapped to null, so send skips that event.
         */
        fun create(
            name: String?,
            hasDrm: Boolean,
            intervalMs: Long?,
            onStartUrl: String?,
            onHeartbeatUrl: String?,
            onPauseUrl: String?,
            onResumeUrl: String?,
            onRewindUrl: String?,
            onStopUrl: String?
        ): MultipleHeartbeatService {
            // A null interval or one below 1000 becomes 1000: 300 → 1000, while 5000 stays 5000.
            val interval = max(intervalMs ?: 1000L, 1000L)
            return MultipleHeartbeatService(
                name = name,
                intervalMs = interval,
                hasDrm = hasDrm,
                actions = mapOf(
                    Action.START to onStartUrl?.let { createTemplate(it) },
                    Action.HEARTBEAT to onHeartbeatUrl?.let { createTemplate(it) },
                    Action.PAUSE to onPauseUrl?.let { createTemplate(it) },
                    Action.RESUME to onResumeUrl?.let { createTemplate(it) },
                    Action.REWIND to onRewindUrl?.let { createTemplate(it) },
                    Action.STOP to onStopUrl?.let { createTemplate(it) }
                )
            )
        }
    }
}
