/*
 * Implements the adapter by passing each call unchanged to the Conviva SDK video-analytics object,
 * with no state, checks or error handling of its own; the tracker logs any failures.
 */
package by.a1.mediaplayer.analytics

import com.conviva.sdk.ConvivaVideoAnalytics

internal class SdkConvivaVideoAnalyticsAdapter(
    private val delegate: ConvivaVideoAnalytics,
) : ConvivaVideoAnalyticsAdapter {

    override fun setPlayer(player: Any, playerInfo: Map<String, Any>) {
        delegate.setPlayer(player, playerInfo)
    }

    override fun reportPlaybackRequested(metadata: Map<String, Any>) {
        delegate.reportPlaybackRequested(metadata)
    }

    override fun reportPlaybackEnded() {
        delegate.reportPlaybackEnded()
    }
}
