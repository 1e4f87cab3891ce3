/*
 * Binds one short event row: the preview image, the channel name, one line with the local start
 * time followed by the event name, and a timeline bar spanning the event's start and end. All
 * holders share a single time formatter kept in the companion object.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import by.a1.common.TvApplication
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortEventItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar

class EventViewHolder(itemView: View, onItemClick: (item: ShortEventItem) -> Unit) : TypedViewHolder<ShortEventItem>(itemView, onItemClick) {
    private val preview  = itemView.findViewById<BaseImageView>(R.id.preview)
    private val progress = itemView.findViewById<TimelineProgressBar>(R.id.progress)
    private val eventNameAndTime = itemView.findViewById<TextView>(R.id.eventNameAndTime)
    private val channelName = itemView.findViewById<TextView>(R.id.channelName)


    override fun bind(item: ShortEventItem) {
        preview.setImageEntity(item.preview)
        channelName.text = item.channelName
        eventNameAndTime.text = "${dateFormat.format(item.startAt)} ${item.name}"
        // Both bounds are passed as epoch milliseconds taken from the item's start and end dates.
        progress.showTimeline(item.startAt.time, item.endAt.time)
    }

    companion object {
        /**
         * Built once, from the application context, when the class is first used, so the 12 or 24
         * hour choice is read then and not on each bind.
         */
        private val dateFormat = DateFormat.getTimeFormat(TvApplication.instance)
    }
}
