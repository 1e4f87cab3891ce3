/*
 * Binds one channel row of the TV guide, made of favorite markers, a logo and a nested list of
 * program events. Click and selection callbacks are fixed when the holder is built. bind only
 * pushes the current item's data into the views and into TvGuideChannelHolder, which runs the
 * events list.
 */
package com.talnemex.v3.viewholders

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.smartphone.TvGuideChannelHolder
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.widgets.AspectFrameLayout
import com.talnemex.widgets.BaseImageView

class TvGuideChannelViewHolder(
        itemView: View,
        onChannelClick: (ShortChannelItem) -> Unit,
        onEventClick: (ProgramEventItem) -> Unit,
        onEventSelected: (ProgramEventItem) -> Unit
) : TypedViewHolder<TvGuideChannel<ShortChannelItem, ProgramEventItem>>(itemView) {

    private val favoriteLabel: ImageView = itemView.findViewById(R.id.favoriteLabel)
    private val favoriteLabelBackground: ImageView = itemView.findViewById(R.id.favoriteLabelBackground)
    private val logo: BaseImageView = itemView.findViewById(R.id.logo)
    private val logoLayout: AspectFrameLayout = itemView.findViewById(R.id.logoLayout)
    /**
     * Event width in pixels, read from a dimension resource and passed to the events holder.
     */
    val eventItemWidth = resources.getDimensionPixelSize(R.dimen.tv_grid_event_width)

    /**
     * This is given the loading and unavailable texts, the events RecyclerView and the selection
     * callback. Its last lambda registers ProgramEventItem rows with layout item_tv_guide_event,
     * built as TvGuideEventViewHolder with onEventClick.
     */
    private val holder = TvGuideChannelHolder<ShortChannelItem, ProgramEventItem>(
            itemView.findViewById<TextView>(R.id.loading),
            itemView.findViewById<TextView>(R.id.unavailable),
            itemView.findViewById<RecyclerView>(R.id.eventsList),
            onEventSelected,
            eventItemWidth,
            {
                register(ProgramEventItem::class.java, R.layout.item_tv_guide_event,
                        defaultMaxRecycledViewCount, false,
                        { TvGuideEventViewHolder(it, onEventClick) }, null)
            })

    init {
        // The bound item is read at click time, so the currently bound channel is reported.
        // Nothing happens when no item or channel is set.
        logoLayout.setOnClickListener {
            item?.channel?.let { onChannelClick(it) }
        }
    }

    override fun bind(item: TvGuideChannel<ShortChannelItem, ProgramEventItem>) {
        // Both favorite views are shown or hidden together.
        favoriteLabel.setVisible(item.channel.favorite)
        favoriteLabelBackground.setVisible(item.channel.favorite)
        logo.setImageEntity(item.channel.icon)
        // The whole item goes to the events holder.
        holder.show(item)
    }
}
