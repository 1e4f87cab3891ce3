/*
 * Holds a stream source plus fixed per-playback values, and keeps an activity and frame layout
 * that callers attach after construction.
 */
package com.talnemex.libmediaplayercommon.base.player

import by.a1.common.player.legacy.StreamSource

import android.app.Activity
import android.widget.FrameLayout

/**
 * The first four parameters go straight to the imported StreamSource; the rest become read-only
 * properties.
 */
class IviStreamSource(
        uri: String,
        seekPositionMs: Int,
        language: String?,
        sourceId: String,
        val appVersion: Int,
        val key: String,
        val k1: String,
        val k2: String,
        val sessionId: String,
        val contentId: Int,
        val trailerId: Int,
        val vodType: String
) : StreamSource(uri, seekPositionMs, language, sourceId) {

    var playerActivity: Activity? = null
    var playerLayout: FrameLayout? = null

    fun setActivityAndLayout(activity: Activity?, layout: FrameLayout?) {
        playerActivity = activity
        playerLayout = layout
    }
}
