/*
 * Keeps one shared playback timestamp tagged with a content id, and each write replaces the
 * previous one whatever its id.
 */
package com.talnemex.androidtv.mvp.presenter.player

import com.talnemex.utils.Log

object HeartbeatTimestampManager {

    private data class PlaybackTimestamp(val id: String, val timestamp: Long)

    private var info: PlaybackTimestamp? = null

    fun setPlaybackTimestamp(id: String, timeMs: Long) {
        info = PlaybackTimestamp(id, timeMs)
    }

    fun getLastPlaybackTimestamp(id: String): Long? {
        // Returns null when nothing was stored or when the stored id is not the requested one.
        return info?.timestamp?.takeIf { info?.id == id }?.also {
            Log.d(this, "playback timestamp=$it")
        }
    }
}
