package by.a1.mediaplayer.analytics

import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Lightweight provider that holds a reference to the current `ExoPlayer` and
 * delivers QoS updates to registered listeners.
 */
object AnalyticsProvider {
    /**
     * Volatile so a player set on one thread is seen by readers on other threads without locking.
     */
    @Volatile
    internal var player: ExoPlayer? = null
    /**
     * Copy-on-write lets listeners be added or removed while a dispatch is iterating.
     */
    internal val listeners = CopyOnWriteArrayList<QosAnalyticsListener>()

    /**
     * Dispatches a small QoS snapshot to all registered listeners.
     */
    fun dispatchQosData(data: QosAnalyticsData) {
        // Only the bitrate is forwarded.
        if (listeners.isNotEmpty()) listeners.forEach { it.onBitrateChanged(data.bitrate) }
    }

    /**
     * Attaches the provided `ExoPlayer` instance to the provider.
     */
    fun setPlayer(exoPlayer: ExoPlayer) {
        player = exoPlayer
    }
}
