/*
 * Pairs a channel with its current event, schedule availability and stream URL, taking identity
 * and id from the channel so the item stands for the channel itself.
 */
package com.talnemex.v3.items

import by.a1.common.content.ContentIdentity
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.base.WithContentIdentity
import java.io.Serializable

data class OnAirChannelItem(
    val channel: ShortChannelItem,
    val currentEvent: ShortEventInChannelItem? = null,
    val scheduleUnavailable: Boolean = false,
    val streamUrl: String? = null
) : WithContentIdentity, Serializable {
    override val identity: ContentIdentity = channel.identity

    override val id: String = channel.id
}
