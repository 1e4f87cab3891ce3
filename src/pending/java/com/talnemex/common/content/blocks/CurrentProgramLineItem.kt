/*
 * Content row showing a title with optional channel and event details; it lists itself as its only
 * item.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.base.ContentRow
import com.talnemex.common.content.channels.ChannelDetailsItem
import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.difflist.DiffListItem

data class CurrentProgramLineItem(
    val title: String,
    val channelItem: ChannelDetailsItem?,
    val eventItem: RawEventItem?
) : DiffListItem, ContentRow {
    /**
     * Rows without a channel all fall back to one shared empty id.
     */
    override val id: String
        get() = channelItem?.id ?: ""

    override val items: List<DiffListItem>
        get() = listOf(this)
}
