/*
 * Runs a startup quality phase for non-HLS items: start turns setAutoQuality on, and it is turned
 * off after a 7-second timeout or once 3 seconds are buffered ahead. The active flag and two
 * Handler-posted tasks hold the state; cancel clears both and reports pending false, and pausing
 * cancels without switching.
 */
package by.a1.mediaplayer.controller

import android.os.Handler
import androidx.media3.common.MediaItem

internal class StartupQualityController(
    private val handler: Handler,
    private val onPendingChanged: (Boolean) -> Unit,
    private val setAutoQuality: (Boolean, String) -> Unit,
    private val getBufferAheadMs: () -> Long?
) {
    private var active = false

    private val startupTimeoutTask = Runnable {
        if (active) {
            cancel()
            setAutoQuality(false, "startup_timeout")
        }
    }

    private val bufferCheckTask = object : Runnable {
        override fun run() {
            if (!active) return
            checkBufferAhead()
        }
    }

    fun start(item: MediaItem, isHls: Boolean) {
        if (isHls) {
            cancel()
            setAutoQuality(false, "startup_hls_auto")
            return
        }
        active = true
        onPendingChanged(true)
        // Clearing earlier posts keeps a restart from queuing duplicate timeouts.
        handler.removeCallbacks(startupTimeoutTask)
        handler.removeCallbacks(bufferCheckTask)
        handler.postDelayed(startupTimeoutTask, STARTUP_TIMEOUT_MS)
        setAutoQuality(true, "startup_fast")
    }

    fun onProgressChanged(position: Int, bufferedPosition: Int) {
        // Polling begins only once position moves past zero.
        if (position <= 0 || !active) return
        handler.post(bufferCheckTask)
    }

    fun onPlayingChanged(isPlaying: Boolean) {
        if (!isPlaying) cancel()
    }

    fun cancel() {
        active = false
        handler.removeCallbacks(startupTimeoutTask)
        handler.removeCallbacks(bufferCheckTask)
        onPendingChanged(false)
    }

    fun checkBufferAhead() {
        // A null reading ends polling until the next progress update.
        val bufferedAheadMs = getBufferAheadMs() ?: return
        if (bufferedAheadMs >= STARTUP_STABLE_AHEAD_MS) {
            cancel()
            setAutoQuality(false, "startup_buffered")
        } else {
            // For example, 1,200 ms buffered ahead reposts a check every 500 ms until 3,000 ms is
            // reached.
            handler.postDelayed(bufferCheckTask, 500)
        }
    }

    private companion object {
        const val STARTUP_TIMEOUT_MS = 7_000L
        const val STARTUP_STABLE_AHEAD_MS = 3_000L
    }
}
