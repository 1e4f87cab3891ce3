/*
 * Builds the analytics and playback listeners for a stream. For a loaded movie or series channel
 * state, it derives MediaMetadata and passes it, with the stream and content, to
 * AnalyticsListeners.create. It then appends a download-state event when the downloads feature is
 * enabled and one exists for the content id. On the playback side, it supplies a listener that
 * sends a watch-progress event on each progress callback.
 */
package com.talnemex.common.player.analytics

import analytics.AnalyticsCreator
import analytics.AnalyticsListeners
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.content.watchprogress.WatchProgressChangedEvent
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.libmediaplayercommon.base.player.MediaMetadata
import events.AnalyticsEvent
import playback.PlayerListener
import toothpick.InjectConstructor

@InjectConstructor
class AnalyticsListenersCreator(
    private val downloadManager: DownloadsManager,
) : AnalyticsCreator {

    /**
     * Returns null without a lookup whenever the downloads feature is disabled; this uses the
     * manager passed in, not the field directly.
     */
    private fun findDownload(id: String, downloadsManager: DownloadsManager): AnalyticsEvent? {
        return if (downloadsManager.isFeatureEnabled) downloadsManager.getDownloadState(id) else null
    }

    override fun createAnalyticsListeners(
        stream: StreamItem,
        content: PlayableContent,
        state: PlayerContentState?,
    ): List<AnalyticsEvent> {
        // Any other state, including a null state, leaves the metadata null.
        val metadata = when (state) {
            is PlayerContentState.ChannelState.MovieLoaded -> MediaMetadata(
                genres = state.item.info.genres,
            )
            is PlayerContentState.ChannelState.SeriesLoaded -> state.item.let { item ->
                val nextEpisodeId = item.nextEpisodeId
                // First season that contains the next episode wins.
                val episode = item.seasons.mapNotNull { season ->
                    season.episodes.firstOrNull { it.id == nextEpisodeId }?.episode
                }.firstOrNull()

                // If nextEpisodeId matches no episode in any season, the season, episode number
                // and name stay null and only genres are filled.
                MediaMetadata(
                    seasonNumber = episode?.seasonNumber,
                    episodeNumber = episode?.episodeNumber,
                    episodeName = episode?.name,
                    genres = item.info.genres,
                )
            }
            else -> null
        }
        return AnalyticsListeners.create(stream, content, metadata).let {
            val download = findDownload(content.id, downloadManager)
            // When present, the download event is added as the last element of the list.
            if (download != null) it + download else it
        }
    }

    override fun createPlaybackListeners(): List<PlayerListener> = mutableListOf(
        WatchProgressListener()
    )

    /**
     * Only onProgress does its own work; the other overrides just call the interface defaults.
     */
    class WatchProgressListener() : PlayerListener {
        override fun onStart() {
            super.onStart()
        }

        override fun onProgress() {
            WatchProgressChangedEvent.send()
        }

        override fun onPause() {
            super.onPause()
        }

        override fun onStop() {
            super.onStop()
        }
    }
}
