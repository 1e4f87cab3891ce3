package com.talnemex.libmediaplayercommon.base.player

import com.google.gson.Gson
import com.talnemex.tools.preferences.StringPreference

object PlayerSeekPositionCache {
    private const val preferencePrefix = "seek_position"

    private val gson = Gson()

    private fun getCurrentTimeMillis(): Long = System.currentTimeMillis()

    private data class PositionData(
            var serverPosition: Int = 0,
            var serverTime: Long = 0,
            var localPosition: Int = 0,
            var localTime: Long = 0
    )

    fun getSeekPositionMs(contentId: String, newServerPositionMs: Int): Int {

        // The cached data is updated with the new server position (and its time) when it changed.
        // The local position is returned if it was saved after the server position, otherwise the server position.
        // If the cache can't be read, the new server position is used; if it can't be written, 0 is returned.

        val pref = StringPreference("${preferencePrefix}${contentId}")
        // Entries are keyed by prefix plus contentId with no separator. A failed read or parse
        // falls back to a fresh entry stamped now.
        val positionDataObj = runCatching {
            gson.fromJson(pref.value, PositionData::class.java).also { savedPositionData ->
                if (savedPositionData.serverPosition != newServerPositionMs) {
                    savedPositionData.serverPosition = newServerPositionMs
                    // A changed server position gets a newer time, so it beats any older local
                    // save.
                    savedPositionData.serverTime = getCurrentTimeMillis()
                }
            }
        }
                .getOrDefault(
                        PositionData(serverPosition = newServerPositionMs, serverTime = getCurrentTimeMillis())
                )

        return positionDataObj
                .runCatching {
                    pref.value = gson.toJson(this)
                    // Strictly newer wins and ties go to the server. Server 30000 stored at T1 and
                    // local 45000 saved at T2 > T1 returns 45000.
                    val msPosition = if (localTime > serverTime) {
                        localPosition
                    } else {
                        serverPosition
                    }
                    msPosition
                }
                .getOrDefault(0)
    }

    fun setDuration(contentId: String, durationMs: Int) {
        if (durationMs <= 0) {
            // Only a non-positive duration clears the entry; positive values leave it unchanged.
            StringPreference("${preferencePrefix}${contentId}").resetDefault()
        }
    }

    fun savePosition(contentId: String, positionMs: Int) {
        runCatching {
            val pref = StringPreference("${preferencePrefix}${contentId}")
            // Only an entry created by getSeekPositionMs is updated, and any failure is silently
            // dropped.
            if (pref.value.isNotEmpty()) { //if we had got initial value earlier
                val positionDataObj = gson.fromJson(pref.value, PositionData::class.java)
                positionDataObj.localPosition = positionMs
                positionDataObj.localTime = getCurrentTimeMillis()
                pref.value = gson.toJson(positionDataObj)
            }
        }
    }

}
