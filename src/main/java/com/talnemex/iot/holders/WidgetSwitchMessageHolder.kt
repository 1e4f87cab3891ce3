/*
 * Binds a message item to a row that shows its time as hours and minutes and its date as day,
 * month and year, and tints the warning icon with the event warning color. Both formatters are
 * created once per holder and reused on every bind.
 */
package com.talnemex.iot.holders

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.iot.interfaces.items.MessageItem
import com.talnemex.iot.leanback.R
import com.talnemex.kotlin.extensions.view.setVisible
import java.text.SimpleDateFormat

class WidgetSwitchMessageHolder(itemView: View,
                                transitedItemClickListener: TransitedItemClickListener<MessageItem>? = null
) : TypedViewHolder<MessageItem>(itemView, transitedItemClickListener) {

    private val timeTextView = itemView.findViewById<TextView>(R.id.time)
    private val dateTextView = itemView.findViewById<TextView>(R.id.date)
    private val warningIcon = itemView.findViewById<ImageView>(R.id.warning)
    /**
     * SimpleDateFormat here uses the device's default locale and time zone; HH gives 24-hour time.
     */
    private val timeFormat = SimpleDateFormat("HH:mm")
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy")

    override fun bind(item: MessageItem) {
        itemView.setVisible(true)
        timeTextView.text = timeFormat.format(item.time)
        dateTextView.text = dateFormat.format(item.time)
        // The tint does not depend on the item, so every bound row gets the same color.
        warningIcon.setColorFilter(ContextCompat.getColor(warningIcon.context, R.color.widget_event_warning_color), PorterDuff.Mode.SRC_ATOP);
    }
}
