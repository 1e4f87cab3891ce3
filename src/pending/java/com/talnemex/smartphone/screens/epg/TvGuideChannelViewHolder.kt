/*
 * Binds one TV guide row: the channel logo, the favorite badge, and the channel's title, subtitle
 * and events, which it hands to a TvGuideChannelHolder. The event callbacks pass straight through
 * to that holder. A click on the logo area reports the channel of whichever item is bound at that
 * moment.
 */
package com.talnemex.smartphone.screens.epg

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.utils.BaseBlockViewHolder
import com.talnemex.libcommonutils.context.isLightTheme
import com.talnemex.tv.guide.smartphone.TvGuideChannelHolder
import com.talnemex.widgets.BaseImageView
import databinding.TvGuideChannelBinding
import res.DialogStrings
import res.Dimens
import tvguide.ChannelEventsItem

class TvGuideChannelViewHolder(
    itemView: View,
    onChannelClick: (ShortChannelItem) -> Unit,
    onEventClick: (ProgramEventItem) -> Unit,
    onEventSelected: (ProgramEventItem?) -> Unit
) : BaseBlockViewHolder<TvGuideChannelBinding, ChannelEventsItem<ShortChannelItem, ProgramEventItem>>(
    TvGuideChannelBinding.bind(itemView)
) {
    private val logo: BaseImageView = binding.logo
    private val logoLayout: FrameLayout = binding.logoLayout
    private val favoriteLabel: ImageView = binding.favoriteLabel
    private val favoriteLabelBackground: ImageView = binding.favoriteLabelBackground

    /**
     * Reads the logo size in pixels once per view holder and passes it on to the channel holder.
     */
    private val logoSize = resources.getDimensionPixelSize(Dimens.tvGuideChannelLogoSize)
    private val channelHolder = TvGuideChannelHolder<ShortChannelItem, ProgramEventItem>(
        binding.title,
        binding.subtitle,
        binding.events,
        onEventSelected,
        logoSize
    ) {
        // Registers ProgramEventItem as an event type for the holder, and each item's actions are
        // built by LoginCheckActions from that item and onEventClick.
        register(
            ProgramEventItem::class.java,
            DialogStrings.itemTvGuideEvent,
            defaultArg(),
            false,
            { LoginCheckActions(it, onEventClick) },
            null
        )
    }

    init {
        // Set once, but currentItem is read at click time, so the click follows later rebinds, and
        // with no bound channel nothing is reported.
        logoLayout.setOnClickListener {
            currentItem?.channel?.let {
                onChannelClick(it)
            }
        }
    }

    override fun bindItem(item: ChannelEventsItem<ShortChannelItem, ProgramEventItem>) {
        // Both badge views use the same favorite flag, so they always show and hide together.
        favoriteLabelBackground.visibility = if (item.channel.favorite) View.VISIBLE else View.GONE
        favoriteLabel.visibility = if (item.channel.favorite) View.VISIBLE else View.GONE
        // The logo variant is chosen from the current theme on every bind, so a theme change shows
        // up on the next bind.
        logo.setImage(item.channel.logo.getImage(context.isLightTheme()))
        channelHolder.bind(item)
    }
}
