/*
 * Suspends until the TvX state holds a non-empty channel list, then stores that list in
 * channelsList. It only does this for channel content when isTvX is set.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXState
import by.a1.common.content.ContentIdentity
import by.a1.common.content.cards.CardInfo
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

suspend fun State<ContentIdentity>.loadTvXChannels(isTvX: Boolean, tvXState: State<TvXState>, channelsList: MutableState<List<CardInfo>>) {
    // For any other content or mode it returns at once and leaves channelsList unchanged. If the
    // list never becomes non-empty, the call stays suspended until its coroutine is cancelled.
    if (value.isChannel && isTvX) {
        // Waits for the first channel list emitted by the TvX state
        channelsList.value = snapshotFlow { tvXState.value.channels }.filter { it.isNotEmpty() }.first()
    }
}
