/*
 * On each heartbeat, stores the current elapsed-realtime clock in HeartbeatTimestampManager under
 * this content id, using a 1000 ms interval for the base service.
 */
package com.talnemex.androidtv.mvp.presenter.player

import android.os.SystemClock
import com.talnemex.heartbeat.HeartbeatServiceBase

class HeartbeatTimestampUpdater(
    private val contentId: String
) : HeartbeatServiceBase(UPDATE_INTERVAL) {

    companion object {
        private const val UPDATE_INTERVAL = 1_000L
    }

    override fun onStartWatchingStream() {
        // Do nothing
    }

    override fun onEndWatchingStream() {
        // Do nothing
    }

    override fun onHeartBeat() {
        // elapsedRealtime counts from boot, so the stored value only makes sense next to other
        // elapsedRealtime readings.
        HeartbeatTimestampManager.setPlaybackTimestamp(contentId, SystemClock.elapsedRealtime())
    }
}
