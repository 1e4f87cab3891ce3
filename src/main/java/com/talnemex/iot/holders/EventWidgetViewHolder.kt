/*
 * Binds an event widget, whose messages are shown in a nested RecyclerView. Each holder builds its
 * own DiffAdapter with one registered type: a MessageItem is inflated from
 * item_widget_event_message and bound by a WidgetSwitchMessageHolder. The adapter is attached in
 * init. bind runs the base binding, then passes the messages to showItems.
 */
package com.talnemex.iot.holders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.iot.interfaces.items.MessageItem
import com.talnemex.iot.leanback.R
import com.talnemex.iot.widgets.Widget
import com.talnemex.kotlin.extensions.view.setInvisible

class EventWidgetViewHolder(itemView: View, listener: TransitedItemClickListener<in Widget.Event>? = null) : BaseWidgetViewHolder<Widget.Event>(itemView, listener) {
    private val list: RecyclerView = itemView.findViewById(R.id.eventList)
    private val adapter = DiffAdapter.create {
        register(MessageItem::class.java, R.layout.item_widget_event_message, defaultMaxRecycledViewCount, false,
                { _, view -> WidgetSwitchMessageHolder(view) }, null)
    }

    init {
        list.adapter = adapter
    }

    override fun bind(item: Widget.Event) {
        super.bind(item)
        // The loading indicator state depends only on whether the message list is empty.
        setInvisible(loading, item.messages.isNotEmpty())

        adapter.showItems(item.messages)
    }
}
