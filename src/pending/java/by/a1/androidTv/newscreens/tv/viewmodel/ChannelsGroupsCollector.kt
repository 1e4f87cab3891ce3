/*
 * Applies new channel and group lists to the screen state: it stores the channels, marks one group
 * selected and picks the focused section. The first call sets the initial focus, marks playback as
 * started and clears the selection; later calls keep the current focus.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupData
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi
import by.a1.common.content.channels.ShortChannelItem
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.update

internal fun TvScreenViewModel.onChannelsAndGroups(data: Pair<List<ShortChannelItem>, List<TvGroupData>>) {
    val (channels, groups) = data
    channelList = channels
    val currentState = _screenState.value
    val currentFocus = currentState.focusedSection
    // выбранная группа, иначе последняя сохранённая, иначе группа по умолчанию
    val targetGroupId = currentState.groups.firstOrNull { it.isSelected }?.data?.groupId
        ?: lastGroupSlug
        ?: groups.getOrNull(countMatchingChannels(groups))?.groupId
    // An unmatched target falls back to countMatchingChannels(groups), e.g. a count of 2 selects
    // the third group; an out-of-range value selects none.
    val selectedIndex = groups
        .indexOfFirst { group -> group.groupId == targetGroupId }
        .takeIf { index -> index >= 0 }
        ?: countMatchingChannels(groups)
    val groupsUi = groups.mapIndexed { index, group ->
        TvGroupUi(
            data = group,
            isSelected = index == selectedIndex,
        )
    }.toImmutableList()
    // Tablet takes precedence over channel-only.
    val newFocusedSection = when {
        !isPlaybackStarted && isTablet -> TvFocusSection.UNKNOWN
        !isPlaybackStarted && isChannelOnly() -> TvFocusSection.CHANNELS
        !isPlaybackStarted -> TvFocusSection.GROUPS
        else -> currentFocus
    }
    _screenState.update {
        it.copy(
            groups = groupsUi,
            focusedSection = newFocusedSection,
            selectedChannelIsLoadingMore = false,
        )
    }
    if (!isPlaybackStarted) {
        isPlaybackStarted = true
        clearSelection()
    }
}
