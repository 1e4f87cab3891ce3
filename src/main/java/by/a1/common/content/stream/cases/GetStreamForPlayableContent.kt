/*
 * Resolves the stream for a playable item, from downloads when it is offline or from the
 * repository otherwise, then replaces its resume offset with the value the seek position cache
 * returns.
 */
package by.a1.common.content.stream.cases

import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import by.a1.common.content.stream.StreamRepository
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.player.utils.PlayerSeekPositionCache

import toothpick.InjectConstructor

@InjectConstructor
class GetStreamForPlayableContent(
    private val streamRepository: StreamRepository,
    private val downloadsManager: DownloadsManager
) {
    suspend operator fun invoke(
        content: PlayableContent,
        isChromecast: Boolean = false,
        forceUpdate: Boolean = false,
    ): StreamItem {
        val stream = if (content.isOffline) {
            // Offline content must already be downloaded; a null result throws here.
            downloadsManager.getStreamIfDownloaded(id = content.id)!!
        } else {
            streamRepository.getStream(
                content = content,
                isChromecast = isChromecast,
                forceUpdate = forceUpdate
            )
        }

        // The cache receives the server offset for this id, and its result, not the raw server
        // value, is what the returned copy carries.
        val lastPlayedOffset = PlayerSeekPositionCache.getSeekPositionMs(
            contentId = content.id,
            newServerPositionMs = stream.lastVideoOffsetMs
        )

        return stream.copy(lastVideoOffsetMs = lastPlayedOffset)
    }
}
