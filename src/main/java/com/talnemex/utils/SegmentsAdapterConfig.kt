/*
 * Registers the item types of a segment list on a DiffAdapterFactory builder, pairing each type
 * with a layout and a holder factory, and then runs the caller's extra registrations. The class is
 * itself a function of the builder, so an instance can be passed wherever such a configuration
 * step is expected. Seven of the factories are built from this config instance. The BannersList
 * lambda captures only the router, and the two plain tournament table registrations are shared
 * singletons that take nothing from it.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.smartphone.R
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.CollectionWithItemsAndBanner
import by.a1.common.content.sport.CompetitionEventsCalendarItem
import com.talnemex.v3.items.GroupsTablesSegmentItem
import com.talnemex.v3.items.NewsHeader
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.ShortSegmentItem
import by.a1.common.content.sport.tables.TournamentTableBlockHeader
import by.a1.common.content.sport.tables.TournamentTableHeader
import by.a1.common.content.sport.tables.TournamentTableRowItem
import com.talnemex.v3.navigation.Router
import com.talnemex.androidtv.holders.BannersListViewHolder

/**
 * Both properties are public vals, so any factory given this instance can reach them.
 */
internal class SegmentsAdapterConfig(
    val router: Router,
    val alsoRegister: DiffAdapterFactory.Builder<Unit>.() -> Unit
) : (DiffAdapterFactory.Builder<Unit>) -> Unit {

    /**
     * Each register call passes defaultMaxRecycledViewCount, true and null. Only the item class,
     * the layout and the holder factory change from call to call.
     */
    override fun invoke(builder: DiffAdapterFactory.Builder<Unit>) = with(builder) {
        register(BannersList::class.java, R.layout.item_banners_list, defaultMaxRecycledViewCount, true,
            { _: Unit, view: View -> BannersListViewHolder(view, router) }, null)
        register(CollectionWithItems::class.java, R.layout.item_collection, defaultMaxRecycledViewCount, true,
            CollectionSegmentFactory(this@SegmentsAdapterConfig), null)
        register(CollectionWithItemsAndBanner::class.java, R.layout.item_collection_with_banner,
            defaultMaxRecycledViewCount, true, SegmentWithBannerFactory(this@SegmentsAdapterConfig), null)
        // ShortSegmentItem and GroupsTablesSegmentItem reuse item_collection, the same layout as
        // CollectionWithItems, but each has its own factory.
        register(ShortSegmentItem::class.java, R.layout.item_collection, defaultMaxRecycledViewCount, true,
            ShortSegmentFactory(this@SegmentsAdapterConfig), null)
        register(GroupsTablesSegmentItem::class.java, R.layout.item_collection, defaultMaxRecycledViewCount, true,
            GroupsTablesSegmentFactory(this@SegmentsAdapterConfig), null)
        register(CompetitionEventsCalendarItem::class.java, R.layout.item_matches_calendar,
            defaultMaxRecycledViewCount, true, CompetitionCalendarFactory(this@SegmentsAdapterConfig), null)
        register(NewsHeader::class.java, R.layout.item_news_header, defaultMaxRecycledViewCount, true,
            NewsHeaderFactory(this@SegmentsAdapterConfig), null)
        register(NewsItem::class.java, R.layout.item_news, defaultMaxRecycledViewCount, true,
            NewsFactory(this@SegmentsAdapterConfig), null)
        // The block header uses a factory built from this config, while plain table headers and
        // rows use singleton registrations shared by every instance.
        register(TournamentTableBlockHeader::class.java, R.layout.item_tournament_block_table_header,
            defaultMaxRecycledViewCount, true, TournamentTableHeaderFactory(this@SegmentsAdapterConfig), null)
        register(TournamentTableHeader::class.java, R.layout.item_tournament_table_header,
            defaultMaxRecycledViewCount, true, TournamentTableHeaderRegistration, null)
        register(TournamentTableRowItem::class.java, R.layout.item_tournament_table_row,
            defaultMaxRecycledViewCount, true, TournamentTableRowRegistration, null)
        // alsoRegister runs on the same builder after all eleven built-in registrations, so
        // anything it registers is added after them.
        alsoRegister.invoke(this)
    }
}
