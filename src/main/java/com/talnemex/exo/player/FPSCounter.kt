/*
 * Counts video frames reported just before rendering and turns the count into a whole-number
 * average frame rate since the first frame. The count and start time are never reset, so each
 * calculateFps call averages over the whole run.
 */
package com.talnemex.exo.player

import android.media.MediaFormat
import android.os.SystemClock
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.video.VideoFrameMetadataListener

class FPSCounter : VideoFrameMetadataListener {

    private var frameCount = 0
    private var startTime: Long = 0

    override fun onVideoFrameAboutToBeRendered(
        presentationTimeUs: Long,
        releaseTimeNs: Long,
        format: Format,
        mediaFormat: MediaFormat?
    ) {
        if (startTime == 0L) {
            startTime = SystemClock.elapsedRealtime()
        }
        frameCount++
    }

    fun calculateFps(): Int {
        val elapsedTime = SystemClock.elapsedRealtime() - startTime
        // Example: 300 frames over 10000 ms gives 300000 / 10000 = 30.
        return if (elapsedTime == 0L) 0 else ((frameCount * 1000) / elapsedTime).toInt()
    }
}
