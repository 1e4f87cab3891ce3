/*
 * Records the player position on each heartbeat, once per second, and when the stream ends reports
 * the last recorded position to the downloads manager as watch progress for this id.
 */
package by.a1.common.features.downloads

import com.talnemex.heartbeat.HeartbeatServiceBase

class LocalWatchProgressUpdater(
    private val downloadsManager: DownloadsManager,
    private val id: String
) : HeartbeatServiceBase(intervalMs = UPDATE_INTERVAL) {
    /**
     * Stays null until the first heartbeat, so a stream that ends before any heartbeat reports
     * nothing.
     */
    private var positionMs: Int? = null

    override fun onStartWatchingStream() = Unit

    override fun onHeartBeat() {
        positionMs = playbackPositionMs
    }

    override fun onEndWatchingStream() {
        positionMs?.let {
            downloadsManager.handleWatchCompleted(id, watchProgressMs = it)
        }
    }

    private companion object {
        private const val UPDATE_INTERVAL = 1000L
    }
}
