/*
 * Reports viewing progress by filling a URL template and sending one synchronous GET for each hook
 * the base class raises. Start sends START, while pause and each heartbeat send WATCH, and end
 * sends END. Every request carries timestamp, action and version, plus the duration when positive,
 * all taken from the playback values the base class last stored.
 */
package com.talnemex.heartbeat

import android.net.Uri
import com.damnhandy.uri.template.UriTemplate
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.Log
import okhttp3.Request

open class HeartbeatService(intervalMs: Long, private var urlTemplate: UriTemplate) :
    HeartbeatServiceBase(intervalMs) {
    override fun onStartWatchingStream() {
        send(Action.START)
    }

    override fun onHeartBeat() {
        send(Action.WATCH)
    }

    override fun onPauseStream() {
        send(Action.WATCH)
    }

    override fun onEndWatchingStream() {
        send(Action.END)
    }

    private fun send(action: Action) {
        if (ConnectionManager.isOffline) return

        // Each send fills the result of copyTemplate rather than urlTemplate itself; a null copy
        // means nothing is sent.
        copyTemplate(urlTemplate)?.let { template ->
            Log.d(this, "send action - $action")
            val duration = playbackDurationMs()
            if (duration > 0 && duration != 1) template["duration"] = duration

            val playbackPosition = playbackPositionMs
            var streamTimestamp = streamTimestampMs
            val now = System.currentTimeMillis()
            // A positive duration reports the position, e.g. 15000. With no duration and no known
            // timestamp it reports now minus position, e.g. 1000000 minus 15000 gives 985000.
            // Otherwise it reports the stored stream timestamp.
            streamTimestamp = when {
                duration > 0 -> playbackPosition.toLong()
                streamTimestamp == -1L -> now - playbackPosition
                else -> streamTimestamp
            }
            template[TIMESTAMP] = streamTimestamp.toString()
            template[ACTION] = action.key
            template[VER] = CURRENT_VERSION

            // Failures are logged rather than thrown, so a failing request cannot end the
            // fixed-delay heartbeat, which stops repeating once a run throws.
            try {
                val url = Request.Builder().url(template.expand()).build()
                Log.d(this, "send url ${url.url}")
                httpClient.newCall(url).execute().use { response ->
                    Log.d(this, "on response ${response.code}")
                }

            } catch (e: Exception) {
                Log.e(this, e)
            }
        }
    }

    private enum class Action(val key: String) {
        START("start"),
        WATCH("watch"),
        END("end")
    }

    companion object {
        private fun createTemplate(templateString: String): UriTemplate? {
            return templateString.takeIf { it.isNotBlank() }?.let { template ->
                buildFromTemplate(template)?.let {
                    val templateParams = Uri.parse(it.expand()).queryParameterNames
                    val expected = listOf(VER, ACTION, TIMESTAMP, DURATION)
                    val missing = expected.filter { key ->
                        !it.hasVariable(key) && !templateParams.contains(key)
                    }.takeIf { list -> list.isNotEmpty() }
                    missing?.let { buildFromTemplate(templateString, it) } ?: it
                }
            }
        }
    }
}
