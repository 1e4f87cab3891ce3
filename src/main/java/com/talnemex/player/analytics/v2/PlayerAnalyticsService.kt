package com.talnemex.player.analytics.v2

import android.content.Context
import by.a1.common.api.auth.device.DeviceInfo
import com.google.gson.Gson
import com.talnemex.libokhttp.OkHttp
import com.talnemex.player.analytics.v2.data.PlayerAnalyticsDeviceType
import com.talnemex.player.analytics.v2.data.PlayerEvent
import com.talnemex.player.analytics.v2.internal.ApplicationSession
import com.talnemex.player.analytics.v2.internal.MediaPlayerStateListener
import com.talnemex.player.analytics.v2.internal.RxHeartbeat
import com.talnemex.player.analytics.v2.internal.TimeSpentCounter
import com.talnemex.utils.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Player analytics (v2): a listener of the media player that posts a [PlayerEvent] to [url] every
 * [dataSendIntervalSec] seconds while the player is out of IDLE, with the time spent in each player
 * state since the last report.
 */
internal class PlayerAnalyticsService(
    context: Context,
    private val url: String,
    private val applicationId: String?,
    dataSendIntervalSec: Long,
    private val userType: String?,
    private val userId: String?,
    private val deviceType: PlayerAnalyticsDeviceType,
    private val watchSessionId: String?,
    private val resourceUid: String?,
    private val resourceType: String?,
    private val clientVersion: String
) : MediaPlayerStateListener() {

    private val httpClient = OkHttp.createDefaultClient()
    private val timeSpentCounter = TimeSpentCounter()
    private val heartbeat = RxHeartbeat(
        initialDelay = dataSendIntervalSec,
        interval = dataSendIntervalSec,
        minAllowedInterval = 1,
        units = TimeUnit.SECONDS,
        onBeat = { send() }
    )

    init {
        playerState.onEach { state ->
            timeSpentCounter.onStateChanged(state)
            if (state == PlayerState.IDLE) {
                heartbeat.stop()
            } else if (state == PlayerState.INITIALIZATION) {
                timeSpentCounter.resetTimers()
                heartbeat.start()
            }
        }.launchIn(CoroutineScope(Dispatchers.Main.immediate))
    }

    private fun send() {
        val event = PlayerEvent(
            appId = applicationId,
            appVersion = clientVersion,
            userType = userType,
            userId = userId,
            deviceId = DeviceInfo.id,
            deviceOs = "android",
            deviceType = deviceType.value,
            contentId = resourceUid,
            contentType = resourceType,
            appSessionId = ApplicationSession.sessionId,
            watchSessionId = watchSessionId,
            timeSpent = timeSpentCounter.timeSpent,
            telephony = null
        )
        timeSpentCounter.resetTimers()
        try {
            val body = Gson().toJson(event).toRequestBody("application/json".toMediaType())
            httpClient.newCall(Request.Builder().url(url).post(body).build()).execute().close()
        } catch (e: Exception) {
            Log.e(this, e)
        }
    }
}
