/*
 * Implements the player's TV navigation by reading the view model's current screen state and
 * forwarding actions to it. Each read takes a fresh snapshot of screenState.value. loadMoreEpg
 * first checks canLoadEpg, then blocks the screen and requests more guide entries. It then
 * suspends until the state shows more entries or a load limit.
 */
package by.a1.androidTv.newscreens.player.navigation.impls

import by.a1.androidTv.newscreens.player.navigation.TvNavigationProvider
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.androidTv.newscreens.tv.viewmodel.TvScreenViewModel
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

class TvNavigationProviderImpl(private val viewModel: TvScreenViewModel) : TvNavigationProvider{
    override fun getCurrentChannelId(): String? {
        return viewModel.screenState.value.availableChannel?.data?.channelId
    }

    override fun getChannelIdentities(): List<ContentIdentity> {
        // Channels without a channelId are dropped, so the result can be shorter than
        // selectedGroupChannels.
        return viewModel.screenState.value.selectedGroupChannels.mapNotNull { channel ->
            val channelId = channel.data.channelId ?: return@mapNotNull null
            ContentIdentity(channelId, ContentType.CHANNELS)
        }
    }

    override fun getSelectedEpgId(): String? {
        return viewModel.screenState.value.selectedChannelEpg.firstOrNull { it.isSelected }?.data?.programId
    }

    override suspend fun loadMoreEpg(channelId: String, direction: EpgLoadDirection): Boolean {
        // Returns false at once when no channel is available or the guide already reached its
        // limit in this direction.
        if (!canLoadEpg(channelId, direction)) return false

        val currentSize = getEpgList(channelId).size
        viewModel.setBlockedState(true)
        viewModel.loadEpg(channelId, direction)

        // Wait until the EPG grows or the load limit in this direction is reached
        val updatedState = withTimeoutOrNull(1_500) {
            viewModel.screenState.first { state ->
                state.selectedChannelEpg.size > currentSize || state.selectedChannelEpgLimit == direction
            }
        } ?: run {
            // On the 1.5 s timeout, the screen is unblocked before false is returned.
            viewModel.setBlockedState(false)
            return false
        }

        // True only if entries were actually added. For example, 10 entries before and 14 after
        // gives true. Reaching the limit with no growth gives false.
        return getEpgList(channelId).size > currentSize
    }

    override fun switchChannel(channelId: String) {
        viewModel.selectCurrentEpg(channelId)
    }

    override fun getEpgList(channelId: String): List<TvEpgUi> {
        return viewModel.screenState.value.selectedChannelEpg
    }

    override suspend fun loadChannel(channelId: String): Any? {
        val result = viewModel.selectChannelFromPlayer(channelId)
        return result
    }

    fun canLoadEpg(channelId: String, direction: EpgLoadDirection): Boolean {
        val selectedChannelId = viewModel.screenState.value.availableChannel
        if (selectedChannelId == null) return false

        // With no recorded limit, any direction may load. Otherwise, only a direction different
        // from the recorded one may load.
        val currentLimit = viewModel.screenState.value.selectedChannelEpgLimit ?: return true
        return currentLimit != direction
    }
}
