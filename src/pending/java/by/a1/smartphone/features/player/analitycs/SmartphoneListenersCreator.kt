/*
 * Builds the player event listeners for the smartphone player. It derives analytics details from
 * the content status, passes them to PlayerListenersCreator, and appends a downloads listener when
 * the downloads feature is on. Chromecast playback gets a single listener that sends a
 * watch-progress event when playback stops.
 */
package by.a1.smartphone.features.player.analitycs

import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import by.a1.common.content.watchprogress.WatchProgressChangedEvent
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.player.analytics.PlayerListenersCreator
import by.a1.common.player.analytics.PlayerListenersCreatorInterface
import by.a1.common.player.chromecast.IChromecastListener
import by.a1.common.player.states.PlayerContentStatus
import com.talnemex.libmediaplayercommon.base.player.AnalyticsContentDetails
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import toothpick.InjectConstructor

@InjectConstructor
class SmartphoneListenersCreator(
    private val downloadManager: DownloadsManager
) : PlayerListenersCreatorInterface {

    override fun createCoroutinePlayerListeners(
        stream: StreamItem,
        content: PlayableContent,
        contentDetails: PlayerContentStatus?
    ): List<IMediaPlayerEventsListener> {
        // A movie supplies only its genres, and a series also supplies the matching episode's
        // data. Every other status, including null, gives null details.
        val details = when (contentDetails) {
            is PlayerContentStatus.Ready.Movie -> AnalyticsContentDetails(
                genres = contentDetails.item.info.genres
            )
            is PlayerContentStatus.Ready.Series -> {
                // Seasons are searched in order, and the first episode whose id equals
                // nextEpisodeId wins. If none matches, the season, episode and name fields stay
                // null while genres are still set.
                val activeId = contentDetails.item.nextEpisodeId
                val episode =
                    contentDetails.item.seasons
                        .mapNotNull { season -> season.episodes.find { it.id == activeId }?.episode }
                        .firstOrNull()
                AnalyticsContentDetails(
                    seasonNumber = episode?.seasonNumber,
                    episodeNumber = episode?.episodeNumber,
                    episodeName = episode?.name,
                    genres = contentDetails.item.info.genres
                )
            }
            else -> null
        }
        val listeners = PlayerListenersCreator.createListeners(stream, content, details)
        // The downloads listener, when present, goes after the common listeners.
        return createDownloadsHeartbeatService(content.id, downloadManager)
            ?.let { listeners + it }
            ?: listeners
    }

    override fun createChromecastPlayerListeners(): List<IChromecastListener> =
        buildList {
            add(object : IChromecastListener {
                override fun onStop() {
                    WatchProgressChangedEvent.send()
                }
            })
        }

    /**
     * This returns null when the downloads feature is disabled, so no extra listener is added.
     */
    private fun createDownloadsHeartbeatService(
        contentId: String,
        downloadManager: DownloadsManager
    ) = if (downloadManager.featureEnabled) downloadManager.createPlayerEventsListener(contentId) else null
}
