/*
 * Pairs an item with its latest message, chart points and an optional message list; the id
 * defaults to the item's id.
 */
package com.talnemex.iot.interfaces.items

import com.talnemex.difflist.WithId

data class SensorStateItem(
    val item: IotItemItem,
    val messageItem: MessageItem?,
    val chartData: List<ChartPointItem>?,
    val messages: List<MessageItem>? = null,
    override val id: String = item.id
) : WithId {
    fun getValue(): Number? = messageItem?.value
}
