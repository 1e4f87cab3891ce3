/*
 * Reports a content item's download status as a flow: an identity-only state comes first, then
 * either a downloaded state or a not-downloaded state, based on a lookup by id in the downloads
 * manager.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.kotlin.extensions.coroutine.flowFromSuspend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObserveDownloadedContent(private val downloadsManager: DownloadsManager) {
    operator fun invoke(contentIdentity: ContentIdentity): Flow<PlayerContentState> = flowFromSuspend {
        val item = downloadsManager.getDownloadItem(contentIdentity.id)
        // A null lookup result means no stored download, which yields NotDownloaded carrying the
        // original identity.
        item?.let { PlayerContentState.ChannelState.Downloaded(item) }
            ?: PlayerContentState.NotDownloaded(contentIdentity)
    }.onStart {
        // Emitted before the download lookup completes
        emit(PlayerContentState.ChannelIdentityState(contentIdentity))
    }
}
