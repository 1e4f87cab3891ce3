/*
 * Shows a program event as a card with the channel logo, channel name, a preview image, a timeline
 * progress bar, a catch-up marker when the event type is catch-up, and the start time before the
 * event name. Binding sets every view from the item, so a recycled holder keeps nothing from its
 * earlier item. The preview view carries the transition key "preview" and is the one view reported
 * for shared transitions when the card is clicked. Focusing the card sets the screen background
 * from the preview URL.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar
import by.a1.common.content.images.Image

class ProgramEventInfoViewHolder(itemView: View,
                                 transitedItemClickListener: TransitedItemClickListener<ProgramEventInfoItem>?
) : TypedViewHolder<ProgramEventInfoItem>(itemView, transitedItemClickListener) {

    private val logo = itemView.findViewById<BaseImageView>(R.id.icon)
    private val channelName = itemView.findViewById<TextView>(R.id.channelName)
    private val progress = itemView.findViewById<TimelineProgressBar>(R.id.progress)
    private val preview = itemView.findViewById<BaseImageView>(R.id.preview)
    private val typeIcon = itemView.findViewById<ImageView>(R.id.typeIcon)
    private val eventName = itemView.findViewById<TextView>(R.id.eventName)
    private val cardRoot = itemView.findViewById<ConstraintLayout>(R.id.cardRoot)
    private val dateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)

    init {
        CardFocusHelper(itemView)
        // This key pairs with getTransitedViewList, which returns the same preview view.
        preview.setTransitionKey("preview")
    }

    override fun bind(item: ProgramEventInfoItem) = with(item) {
        logo.setImageEntity(channelLogoUrl)
        this@ProgramEventInfoViewHolder.preview.setImageEntity(previewUrl)
        // The qualifier is needed because, inside with(item), channelName refers to the item's
        // property, not to the holder's TextView.
        this@ProgramEventInfoViewHolder.channelName.text = item.channelName
        // The bar gets the event's start and end as epoch milliseconds and draws the timeline from
        // them.
        progress.showTimeline(item.startAt.time, item.endAt.time)
        itemView.setScreenBackgroundWhenFocused(Image.fromUrl(previewUrl))

        // Only catch-up events get an icon. Every other type maps to null, which hides the icon.
        val iconRes = when (item.type) {
            EventType.CATCHUP -> R.drawable.ic_catchup
            else -> null
        }
        iconRes?.let { typeIcon.setImageResource(it) }
        // Visibility is set on every bind, because a reused holder could still show an icon from a
        // catch-up item.
        typeIcon.setVisible(iconRes != null)
        // An event named "News" that starts at 18:30 shows as "18:30 News" in a 24-hour locale.
        eventName.text = "${dateFormat.format(startAt)} $name"
    }

    override fun getTransitedViewList(): List<BaseImageView> = listOf(preview)
}
