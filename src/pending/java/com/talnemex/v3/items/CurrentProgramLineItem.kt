/*
 * Pairs a title with optional channel and event items.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class CurrentProgramLineItem(
    val title: String,
    val channelItem: ChannelDetailsItem?,
    val eventItem: RawEventItem?
) : WithId {
    /**
     * Empty when channelItem is null, so all such items share one id.
     */
    override val id: String
        get() = channelItem?.id ?: ""
}
