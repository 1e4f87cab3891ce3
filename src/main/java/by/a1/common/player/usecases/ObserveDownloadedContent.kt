/*
 * Reports whether an item has a local download by emitting Loading first, then either
 * Ready.Downloaded wrapping the stored download or Unavailable when none exists.
 */
package by.a1.common.player.usecases

import by.a1.common.content.ContentIdentity
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.player.states.PlayerContentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObserveDownloadedContent(
    private val downloadsManager: DownloadsManager
) {
    operator fun invoke(
        contentIdentity: ContentIdentity
    ): Flow<PlayerContentStatus> = flow {
        // The lookup runs once per collection, and the flow ends after this single result, so
        // later download changes are not reported.
        val result = downloadsManager.getDownload(contentIdentity.id)
            ?.let { PlayerContentStatus.Ready.Downloaded(it) }
            ?: PlayerContentStatus.Unavailable(contentIdentity)
        emit(result)
    }.onStart {
        emit(PlayerContentStatus.Loading(contentIdentity))
    }
}
