package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.SegmentItem

data class ArchiveChannelItem(
    override val items: List<WithId> = emptyList(),
    val channel: OnAirChannelItem,
    override val hasMoreItems: Boolean = false
) : SegmentItem {

    /**
     * Name and id come from the channel, so rows are keyed by channel id.
     */
    override val name: String = channel.channel.name

    override val id: String = channel.id

    // True when the row holds nothing or only the channel item itself
    fun hasNoLoadedEvents() =
        items.isEmpty() || items.size == 1 && items.first() is OnAirChannelItem
}
