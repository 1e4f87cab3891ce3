/*
 * Shows a past program event as a card with a preview image, the event name, its start time and an
 * optional catch-up marker. Each bind overwrites every view it touches, and the channel logo is
 * always hidden. The start time is shown in the device's time format. A day-of-month suffix is
 * added for events that did not start today. Focusing the card sets the screen background from the
 * event preview.
 */
package com.talnemex.androidtv.holders

import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.common.helpers.time.UiDateHelper
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.widgets.BaseImageView
import by.a1.common.content.images.Image

class ProgramEventArchiveViewHolder(itemView: View,
                                    transitedItemClickListener: TransitedItemClickListener<ProgramEventInfoItem>?
) : TypedViewHolder<ProgramEventInfoItem>(itemView, transitedItemClickListener) {

    private val logo = itemView.findViewById<BaseImageView>(R.id.icon)
    private val description = itemView.findViewById<TextView>(R.id.channelName)
    private val preview = itemView.findViewById<BaseImageView>(R.id.preview)
    private val typeIcon = itemView.findViewById<ImageView>(R.id.typeIcon)
    private val title = itemView.findViewById<TextView>(R.id.eventName)
    /**
     * The time format follows the device's 12- or 24-hour setting and is created once per holder.
     */
    private val dateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)

    init {
        CardFocusHelper(itemView)
    }

    override fun bind(item: ProgramEventInfoItem) = with (item) {
        // This card type never shows the logo, even though the layout contains one.
        logo.visibility = View.GONE
        this@ProgramEventArchiveViewHolder.preview.setImageEntity(previewUrl)
        title.text = item.name
        // For an event that started today, only the time is shown, such as "18:30". Otherwise the
        // result from UiDateHelper.getDayOfMonth is added in parentheses after the time.
        description.text = dateFormat.format(item.startAt).let {
            if (DateUtils.isToday(item.startAt.time)) it else "$it (${UiDateHelper.getDayOfMonth(item.startAt)})"
        }
        itemView.setScreenBackgroundWhenFocused(Image.fromUrl(previewUrl))
        // The icon is hidden explicitly in the else branch. A recycled holder would otherwise keep
        // the catch-up icon from an earlier item.
        if (item.type == EventType.CATCHUP) {
            typeIcon.setImageResource(R.drawable.ic_catchup)
            typeIcon.setVisible(true)
        } else {
            typeIcon.setVisible(false)
        }
    }
}
