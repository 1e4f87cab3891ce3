/*
 * Pairs a title with an optional channel and event for a diff list, keyed by the channel's id.
 */
package by.a1.common.content.blocks

import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.features.difflist.WithId

data class CurrentProgramLineItem(
    val title: String,
    val channelItem: ChannelDetailsItem?,
    val eventItem: RawEventItem?
) : WithId {

    /**
     * A missing channel gives an empty id rather than null.
     */
    override val id: String
        get() = channelItem?.id.orEmpty()

    /**
     * Builds a new one-element list on each read.
     */
    val items: List<WithId> get() = listOf(this)

}
