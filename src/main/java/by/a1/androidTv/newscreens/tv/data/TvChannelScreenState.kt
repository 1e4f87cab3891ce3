/*
 * Holds one immutable snapshot of the TV channel screen: the group, channel and EPG lists, plus
 * loading, empty, focus, mini-player and paging flags. Every field has a default, so a fresh state
 * has empty lists and all three loading flags set to true. The selected group and channel are not
 * stored as fields; they are derived from the isSelected flags in the lists.
 */
package by.a1.androidTv.newscreens.tv.data

import androidx.compose.runtime.Immutable
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

@Immutable
data class TvChannelScreenState(
    val groups: ImmutableList<TvGroupUi> = persistentListOf(),
    val selectedGroupChannels: ImmutableList<TvChannelUi> = persistentListOf(),
    val selectedChannelEpg: ImmutableList<TvEpgUi> = persistentListOf(),

    val selectedChannelEpgLimit: EpgLoadDirection = EpgLoadDirection.NONE,
    val selectedChannelIsLoadingMore: Boolean = false,

    val focusedSection: TvFocusSection = TvFocusSection.UNKNOWN,

    val isLoadingGroup: Boolean = true,
    val isLoadingChannels: Boolean = true,
    val isLoadingEpg: Boolean = true,

    val needVisibleTvAttentionBox: Boolean = false,

    val needShowMessageMiniPlayer: Boolean = false,
    val needShowLoaderMiniPlayer: Boolean = false,

    val needReloadCache: Boolean = false,

    val pendingFocusRestore: TvFocusSection? = null,

    val isChannelsEmpty: Boolean = false,
    val isEpgEmpty: Boolean = false,
    val isEpgUnavailable: Boolean = false,
    val epgLoadDirection: EpgLoadDirection = EpgLoadDirection.NONE,
    val isPlayerRestricted: Boolean = false,
) {
    /**
     * This is recomputed on every read: it returns the first channel in selectedGroupChannels
     * whose isSelected is true. It returns null when no channel is marked or the list is empty.
     */
    val availableChannel: TvChannelUi?
        get() = selectedGroupChannels.find { it.isSelected }

    /**
     * This works like availableChannel, but over groups.
     */
    val availableGroup: TvGroupUi?
        get() = groups.find { it.isSelected }
}
