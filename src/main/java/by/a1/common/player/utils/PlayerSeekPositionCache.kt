/*
 * Keeps a JSON record per content id in string preferences, holding the last server position and
 * the last locally saved position, each with a timestamp. getSeekPositionMs creates or refreshes
 * the record and returns whichever position changed more recently. savePosition only updates an
 * existing record, so it does nothing until getSeekPositionMs has stored one.
 */
package by.a1.common.player.utils

import com.google.gson.Gson
import com.talnemex.tools.preferences.StringPreference

object PlayerSeekPositionCache {
    private const val preferencePrefix = "seek_position"

    private val gson = Gson()

    fun getSeekPositionMs(contentId: String, newServerPositionMs: Int): Int {
        val position = StringPreference("$preferencePrefix$contentId")
        return runCatching {
            val savedPositionData = runCatching {
                val positionData = gson.fromJson(position.value, PositionData::class.java)
                // serverTime is restamped only when the server value changes, so a repeated server
                // position does not override a newer local one.
                if (positionData.serverPosition != newServerPositionMs) {
                    positionData.serverPosition = newServerPositionMs
                    positionData.serverTime = currentTimeMillis()
                }
                positionData
            }.getOrDefault(
                    PositionData(
                            serverPosition = newServerPositionMs,
                            serverTime = currentTimeMillis(),
                    )
            )

            position.value = gson.toJson(savedPositionData)

            // Example: server 30_000 stamped at t=100 and local 45_000 saved at t=200 gives
            // 45_000. If the server then reports 60_000, serverTime becomes the current time and
            // 60_000 is returned.
            if (savedPositionData.localTime > savedPositionData.serverTime) {
                savedPositionData.localPosition
            } else {
                savedPositionData.serverPosition
        }
        }.getOrDefault(0)
    }

    fun setDuration(contentId: String, durationMs: Int) {
        // A non-positive duration clears the record, so the next lookup starts from the server
        // position.
        if (durationMs <= 0) {
            StringPreference("$preferencePrefix$contentId").resetDefault()
        }
    }

    fun savePosition(contentId: String, positionMs: Int) {
        runCatching {
            val position = StringPreference("$preferencePrefix$contentId")
            if (position.value.isNotEmpty()) {
                val savedPositionData = gson.fromJson(position.value, PositionData::class.java)
                savedPositionData.localPosition = positionMs
                savedPositionData.localTime = currentTimeMillis()

                position.value = gson.toJson(savedPositionData)
            }
        }
    }

    private fun currentTimeMillis(): Long = System.currentTimeMillis()

    private data class PositionData(
            var serverPosition: Int = 0,
            var serverTime: Long = 0,
            var localPosition: Int = 0,
            var localTime: Long = 0,
    )
}
