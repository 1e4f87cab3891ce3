/*
 * Resolves a stream for playable content, taking online content from the stream repository and
 * offline content from the downloads manager. In both cases, the resume offset is replaced by the
 * value from PlaybackPositionStorage for the content id.
 */
package com.talnemex.common.content.stream.cases

import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.content.stream.StreamRepository
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.libmediaplayercommon.base.player.PlaybackPositionStorage

import java.io.FileNotFoundException

import toothpick.InjectConstructor

@InjectConstructor
class GetStreamForPlayableContent(
    private val streamRepository: StreamRepository,
    private val downloadsManager: DownloadsManager
) {
    @Throws(FileNotFoundException::class)
    suspend operator fun invoke(
        content: PlayableContent,
        forceRefresh: Boolean = false,
        allowCached: Boolean = false
    ): StreamItem =
        if (!content.isOffline()) {
            streamRepository.getStream(content, forceRefresh, allowCached)
        } else {
            // forceRefresh and allowCached do not affect this path, and a null result throws
            // through !!.
            downloadsManager.getStreamIfDownloaded(content.id)!!
        }.let {
            // The stream's own offset is passed as the second argument, and every other field is
            // kept by copy.
            it.copy(
                lastVideoOffsetMs = PlaybackPositionStorage.getTimeStamp(content.id, it.lastVideoOffsetMs)
            )
        }
}
