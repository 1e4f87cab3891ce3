/*
 * Gives the player read access to the channel list, the current channel and the selected
 * programme, and lets it page the guide and switch or load channels.
 */
package by.a1.androidTv.newscreens.player.navigation

import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.common.content.ContentIdentity

interface TvNavigationProvider {
    fun getCurrentChannelId(): String?
    fun getChannelIdentities(): List<ContentIdentity>
    fun getSelectedEpgId(): String?

    suspend fun loadMoreEpg(channelId: String, direction: EpgLoadDirection): Boolean
    fun switchChannel(channelId: String)
    fun getEpgList(channelId: String): List<TvEpgUi>

    /**
     * The result is typed Any?, so callers must inspect it themselves.
     */
    suspend fun loadChannel(channelId: String): Any?
}
