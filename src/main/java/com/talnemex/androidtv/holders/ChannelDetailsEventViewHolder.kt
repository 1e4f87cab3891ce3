/*
 * Binds a program event to a channel-details card, showing its preview image, a timeline between
 * start and end, a catch-up icon, the start time and the name. Focusing the card reports the bound
 * item to a callback, and the preview is exposed under a fixed transition key for click
 * transitions.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar
import java.text.DateFormat

class ChannelDetailsEventViewHolder(
        itemView: View,
        onItemFocused: (ProgramEventItem) -> Unit,
        transitedItemClickListener: TransitedItemClickListener<ProgramEventItem>?
) : TypedViewHolder<ProgramEventItem>(itemView, transitedItemClickListener) {
    private val preview = itemView.findViewById<BaseImageView>(R.id.preview)
    private val typeIcon = itemView.findViewById<ImageView>(R.id.typeIcon)
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val time = itemView.findViewById<TextView>(R.id.time)
    private val progress = itemView.findViewById<TimelineProgressBar>(R.id.progress)

    /**
     * Follows the device's locale and 12/24-hour setting, read once when the holder is created.
     */
    private val dateFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)

    init {
        // Only gaining focus triggers the callback, and only after an item has been bound.
        CardFocusHelper(itemView, onFocusChanged = { focused ->
            if (focused)
                item?.let { onItemFocused(it) }
        })

        preview.setTransitionKey("preview")
    }

    override fun bind(item: ProgramEventItem) {
        preview.setImageEntity(item.previewUrl)

        progress.showTimeline(item.startAt.time, item.endAt.time)

        // Only catch-up events get an icon; other types hide it, so a recycled holder never shows
        // a stale icon.
        val typeIconRes = item.type.let { type ->
            when (type) {
                EventType.CATCHUP -> R.drawable.ic_catchup
                else -> null
            }
        }
        typeIconRes?.let {
            typeIcon.setImageResource(it)
        }
        typeIcon.setVisible(typeIconRes != null)

        // Only the start time is shown; the end time feeds the progress bar alone.
        time.text = dateFormat.format(item.startAt)
        name.text = item.name
    }

    override fun getTransitedViewList() = listOf(preview)
}
