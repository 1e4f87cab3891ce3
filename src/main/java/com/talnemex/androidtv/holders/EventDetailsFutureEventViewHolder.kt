/*
 * Fills a card for an upcoming program event with its name, start time and channel name. Card
 * focus behaviour is attached once in init.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import by.a1.common.content.events.items.ProgramEventItem

class EventDetailsFutureEventViewHolder(itemView: View) : TypedViewHolder<ProgramEventItem>(itemView) {
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val time = itemView.findViewById<TextView>(R.id.time)
    private val channel = itemView.findViewById<TextView>(R.id.channel)
    /**
     * Follows the device's locale and 12/24-hour setting as read at construction, so a later
     * settings change is not seen by this holder.
     */
    private val dateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)

    init {
        CardFocusHelper(itemView)
    }

    override fun bind(item: ProgramEventItem) {
        name.text = item.name
        time.text = dateFormat.format(item.startAt)
        channel.text = item.channelName
    }
}
