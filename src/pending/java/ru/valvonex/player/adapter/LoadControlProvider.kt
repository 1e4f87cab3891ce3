/*
 * Builds an ExoPlayer LoadControl for the current device by matching the device model,
 * case-sensitively, against Device entry names. CINEMOOD gets a DefaultLoadControl with its own
 * buffer durations. Any other model gets DEFAULT's SimpleLoadControl.
 */
package ru.valvonex.player.adapter

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.upstream.DefaultAllocator
import ru.valvonex.utils.DeviceUtils

object LoadControlProvider {

    private enum class Device(private val minBufferMs: Int = 1000,
                              private val maxBufferMs: Int = 3000,
                              private val bufferForPlaybackMs: Int = 4000,
                              private val bufferForPlaybackAfterRebufferMs: Int = 4000,
                              private val backBufferDurationMs: Int = 0) {
        /**
         * Buffers 30 to 40 seconds, needs 10 seconds before playback starts and 8 seconds after a
         * rebuffer, and keeps no back buffer.
         */
        CINEMOOD(30000, 40000, 10000, 8000, 0),
        DEFAULT;

        // Allocator segments are 64 KiB
        fun buildLoadControl(): LoadControl {
            // DEFAULT passes only its 4000 ms playback and rebuffer thresholds; its min, max and
            // back-buffer values go unused.
            return if (this == DEFAULT) SimpleLoadControl(DefaultAllocator(true, 65536),
                bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs) else
                DefaultLoadControl.Builder().apply {
                    setAllocator(DefaultAllocator(true, 65536))
                    setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs)
                    // Asks to keep the back buffer from keyframes only when a positive back-buffer
                    // duration is set.
                    setBackBuffer(backBufferDurationMs, backBufferDurationMs > 0)
                }.createDefaultLoadControl()
        }
    }

    private fun findDevice(): Device? = Device.values().firstOrNull {
        DeviceUtils.getDeviceModel().contains(it.name, false)
    }

    @JvmStatic
    fun createLoadControl(): LoadControl = findDevice()?.buildLoadControl() ?: Device.DEFAULT.buildLoadControl()
}
