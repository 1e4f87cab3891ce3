/*
 * Removes cards with repeated resource ids, keeping the first, then orders them by DVB position.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.cards.CardInfo

class ChannelListSorter(
    private val viewModel: MainAndroidTvViewModel,
) {
    suspend operator fun invoke(channels: List<CardInfo>): List<CardInfo> {
        // Read once per call, so later list changes don't affect this sort.
        val shortChannels = viewModel.shortChannelManager.currentShortChannelsList
        return channels
            .distinctBy { it.resourceId }
            .sortedWith(ShortChannelComparator(shortChannels))
    }
}
