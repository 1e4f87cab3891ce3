/*
 * Immutable snapshot of the page's selection, channel lists, program guide and mini player
 * position; every field has a default, so TvXState() is an empty state.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.data

import androidx.compose.ui.layout.LayoutCoordinates
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.events.items.ProgramEventItem

data class TvXState(
    val selectedChannelGroupId:String? = null,
    val selectedChannelId:String? = null,
    val selectedChannelEpgId: String? = null,
    val selectedGroupChannelSlug: String? = null,
    val favoriteChannels: List<CardInfo> = listOf(),
    val channels: List<CardInfo> = listOf(),
    val epgList: Map<Long,List<ProgramEventItem>> = mutableMapOf(),
    val isUserSelectedEpgId: Boolean = false,
    val miniPlayerCoordinates: LayoutCoordinates? = null
)
