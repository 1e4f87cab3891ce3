/*
 * Binds one row of the TV guide: the channel logo, a favorite badge, and a horizontal events list
 * handed off to a TvGuideChannelHolder. The holder is built once per view holder from the loading,
 * unavailable and events views. It registers TvGuideEventViewHolder for ProgramEventItem with the
 * item_tv_guide_event layout. Each bind call sets the badge and logo, then passes the whole
 * TvGuideChannel to holder.show. Event clicks and selections go straight to the callbacks passed
 * in.
 */
package by.a1.smartphone.screens.epg

import android.view.View
import androidx.core.view.isVisible
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.commonUtils.context.isLightTheme
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemTvGuideChannelBinding
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.smartphone.TvGuideChannelHolder

internal class TvGuideChannelViewHolder(
    itemView: View,
    onChannelClick: (ShortChannelItem) -> Unit,
    onEventClick: (ProgramEventItem) -> Unit,
    onEventSelected: (ProgramEventItem) -> Unit,
) :
    ViewBindingViewHolder<ItemTvGuideChannelBinding, TvGuideChannel<ShortChannelItem, ProgramEventItem>>(
        ItemTvGuideChannelBinding.bind(itemView)
    ) {


    private val favoriteLabel = binding.favoriteLabel
    private val favoriteLabelBackground = binding.favoriteLabelBackground
    private val logo = binding.logo

    private val logoLayout = binding.logoLayout

    /**
     * Pixel width of one event cell, read from resources and given to the holder as
     * eventItemWidth.
     */
    val eventItemWidth = resources.getDimensionPixelSize(R.dimen.tv_grid_event_width)

    /**
     * The registerViewHolder lambda passes the same onEventClick to every event cell it creates.
     */
    private val holder = TvGuideChannelHolder<ShortChannelItem, ProgramEventItem>(
        loading = binding.loading,
        unavailable = binding.unavailable,
        eventsList = binding.eventsList,
        onEventSelected = onEventSelected,
        eventItemWidth = eventItemWidth,
        registerViewHolder = { register(ProgramEventItem::class.java, R.layout.item_tv_guide_event) { _, view -> TvGuideEventViewHolder(view, onEventClick) } }
    )

    init {
        // The listener is set once and reads item at click time, so it reports the channel bound
        // last. A click before any bind does nothing, because item is still null.
        logoLayout.setOnClickListener { item?.channel?.let { onChannelClick(it) } }
    }

    override fun bind(item: TvGuideChannel<ShortChannelItem, ProgramEventItem>) {
        // Both badge views follow channel.favorite, so they always appear or hide together.
        favoriteLabelBackground.isVisible = item.channel.favorite
        favoriteLabel.isVisible = item.channel.favorite
        logo.setImageSource(item.channel.logoUrl)
        holder.show(item)
    }
}
