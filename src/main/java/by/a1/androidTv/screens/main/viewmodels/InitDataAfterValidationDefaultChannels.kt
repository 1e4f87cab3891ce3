/*
 * Installs a validated channel list as ChannelHelper's default channel list.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.screens.base.helper.ChannelHelper
import by.a1.common.content.channels.ShortChannelItem

class InitDataAfterValidationDefaultChannels {

    suspend operator fun invoke(channels: List<ShortChannelItem>) {
        ChannelHelper.setDefaultChannelList(channels)
    }
}
