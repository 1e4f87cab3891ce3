/*
 * Builds list adapters for an archive screen that mix on-air channels, archived program events,
 * "more" tiles and title page headers. One shared factory holds all registrations. Each
 * createAdapter call passes in a new context that wraps the router, and the holder-building
 * lambdas use it for click navigation and focus callbacks. Each registration pairs an item class
 * with a layout, a recycled-view limit and a holder builder; the page-header registration also
 * adds a content filter.
 */
package com.talnemex.androidtv.utils.adapter

import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.androidtv.holders.OnAirChannelViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.ProgramEventArchiveViewHolder
import com.talnemex.androidtv.holders.TitleViewHolder
import com.talnemex.androidtv.items.MoreItem
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.leanback.R
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.OnAirChannelItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.v3.navigation.Router

object ArchiveAdapterCreator {

    /**
     * Handed to the factory constructor; the individual registrations pass their own limits,
     * either defaultMaxRecycledViewCount or 5.
     */
    private const val maxRecycledViewCount = 20

    private val creator = DiffAdapterFactory<AdapterCreationContext>(maxRecycledViewCount) {
        // Clicking a channel card opens the player for that channel's identity, and focus changes
        // are forwarded through the creation context.
        register<OnAirChannelItem>(R.layout.item_on_air_channel, defaultMaxRecycledViewCount, false, createHolder = { context, view ->
            HorizontalListAdapterCreator.overrideWidthAndPivotForSegment(view, R.dimen.item_preview_width)
            OnAirChannelViewHolder(
                itemView = view,
                transitedItemClickListener = TransitionClickHelper(context.router) { item ->
                    showPlayer(item.channel.identity)
                },
                onItemFocused = { id: ContentIdentity -> context.onItemFocused(id) }
            )
        })

        // Event cards get the same preview width as channel cards; clicks go to
        // showEventPlayerOrDetails with the clicked item.
        register<ProgramEventInfoItem>(R.layout.item_program_event, defaultMaxRecycledViewCount, false, createHolder = { context, view ->
            HorizontalListAdapterCreator.overrideWidthAndPivotForSegment(view, R.dimen.item_preview_width)
            ProgramEventArchiveViewHolder(
                itemView = view,
                transitedItemClickListener = TransitionClickHelper(context.router) { item ->
                    showEventPlayerOrDetails(item)
                }
            )
        })

        // "More" tiles are sized by the poster width instead of the preview width, keep at most 5
        // recycled views, and on click only invoke the item's own clickHandler.
        register<MoreItem>(R.layout.item_segment_more, 5, false, createHolder = { _, view ->
            HorizontalListAdapterCreator.overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
            CardFocusHelper(view)
            StubViewHolder(view) { it.clickHandler() }
        })

        // Only page headers whose header item is a TitleHeader use this layout
        register(PageHeader::class.java, R.layout.item_grid_title_header, defaultMaxRecycledViewCount, true, { _, view ->
            PageHeaderViewHolder(view, TitleViewHolder(view))
        }, { item ->
            item.headerItem?.javaClass == TitleHeader::class.java
        })
    }

    /**
     * The factory is shared, so only the router differs between adapters created here.
     */
    fun createAdapter(router: Router): DiffAdapter {
        return creator.createAdapter(AdapterCreationContext(router))
    }
}
