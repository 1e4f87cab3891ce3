/*
 * Builds the listener lists for one playback session. The coroutine player gets the shared
 * listeners from PlayerListenersCreator plus an optional downloads listener. The Chromecast player
 * gets a single listener that sends a watch-progress event when it stops. For series, episode
 * metadata comes from the episode whose id matches nextEpisodeId.
 */
package by.a1.common.player.analytics

import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import by.a1.common.content.watchprogress.WatchProgressChangedEvent
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.player.chromecast.IChromecastListener
import by.a1.common.player.states.PlayerContentStatus
import com.talnemex.libmediaplayercommon.base.player.AnalyticsContentDetails
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import toothpick.InjectConstructor

@InjectConstructor
class AnalyticsListenersCreator(
    private val downloadManager: DownloadsManager
) : PlayerListenersCreatorInterface {

    override fun createCoroutinePlayerListeners(
        stream: StreamItem,
        content: PlayableContent,
        contentDetails: PlayerContentStatus?
    ): List<IMediaPlayerEventsListener> {
        // Movies supply only genres, while series also add season, episode number and episode
        // name. Any other status, including null, yields null details.
        val analyticsContentDetails = when (contentDetails) {
            is PlayerContentStatus.Ready.Movie -> AnalyticsContentDetails(
                genres = contentDetails.item.info.genres
            )
            is PlayerContentStatus.Ready.Series -> {
                val nextEpId = contentDetails.item.nextEpisodeId
                // Searches every season for the episode whose id equals nextEpisodeId and keeps
                // the first match. If nothing matches, season, episode and name stay null but
                // genres are still set.
                val episode =
                    contentDetails.item.seasons.mapNotNull { season -> season.episodes.find { it.id == nextEpId }?.episode }.firstOrNull()

                AnalyticsContentDetails(
                    season = episode?.seasonNumber,
                    episode = episode?.episodeNumber,
                    episodeName = episode?.name,
                    genres = contentDetails.item.info.genres
                )
            }
            else -> null
        }
        val playerEventsListeners = PlayerListenersCreator.createListeners(stream, content, analyticsContentDetails)
        // Null when the downloads feature is disabled.
        val downloadsHeartbeatService: IMediaPlayerEventsListener? = content.id.let { createDownloadsHeartbeatService(it,
                downloadManager) }
        // The downloads listener is appended after the shared listeners, and only when it is
        // non-null.
        return playerEventsListeners + listOfNotNull(downloadsHeartbeatService)
    }

    override fun createChromecastPlayerListeners(): List<IChromecastListener> {
        return listOf(
            object : IChromecastListener {
                override fun onStop() {
                    WatchProgressChangedEvent.send()
                }
            }
        )
    }

    /**
     * Gating on featureEnabled means no downloads listener exists while the feature is off.
     */
    private fun createDownloadsHeartbeatService(contentId: String, downloadManager: DownloadsManager): IMediaPlayerEventsListener? {
        return if (downloadManager.featureEnabled)
            downloadManager.createPlayerEventsListener(contentId)
        else null
    }
}
