/*
 * Configures a diff adapter builder for horizontal rows by registering thirteen item classes, each
 * with its own layout and a view holder factory that receives the same router. Registration
 * happens only when an instance is invoked with a builder. Every entry passes the builder's
 * default recycled-view limit, false and a null last argument, so only the item class, layout and
 * holder differ between entries.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.smartphone.R
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ShortBannerItem
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.ShortSeriesPreviewItem
import by.a1.common.content.sport.tables.TournamentTableItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.navigation.Router

/**
 * Invoked as a function on a DiffAdapterFactory.Builder<Unit>; the Unit type argument matches the
 * first parameter of each holder lambda, which the lambdas ignore.
 */
internal class HorizontalAdapterConfig(private val router: Router) : (DiffAdapterFactory.Builder<Unit>) -> Unit {
    override fun invoke(builder: DiffAdapterFactory.Builder<Unit>) {
        // Channel icons come first; each register call maps one item class to a layout and to a
        // lambda that builds the holder from the given view and the router.
        builder.register(ShortChannelItem::class.java, R.layout.item_channel_icon_horizontal,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                HorizontalShortChannelViewHolder(view, router)
            }, null)
        // On-air channels get their own layout and holder, separate from the plain channel icon
        // entry above.
        builder.register(OnAirChannelItem::class.java, R.layout.item_on_air_channel,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                OnAirChannelViewHolder(view, router)
            }, null)
        // Movies and series each register a preview class and a poster class, each with a separate
        // layout and holder.
        builder.register(ShortMoviePreviewItem::class.java, R.layout.item_movie,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                PosterHorizontalMovieViewHolder(view, router)
            }, null)
        builder.register(ShortMoviePosterItem::class.java, R.layout.item_movie_poster,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                PosterHorizontalMoviePosterViewHolder(view, router)
            }, null)
        builder.register(ShortSeriesPreviewItem::class.java, R.layout.item_series,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                PosterHorizontalSeriesViewHolder(view, router)
            }, null)
        builder.register(ShortSeriesPosterItem::class.java, R.layout.item_series_poster,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                PosterHorizontalSeriesPosterViewHolder(view, router)
            }, null)
        // Each WatchedItem subtype gets its own entry, so movies and episodes use different
        // layouts and holders.
        builder.register(WatchedItem.Movie::class.java, R.layout.item_watched_movie,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                WatchedMovieViewHolder(view, router)
            }, null)
        builder.register(WatchedItem.Episode::class.java, R.layout.item_watched_episode,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                WatchedEpisodeViewHolder(view, router)
            }, null)
        // Program event info items are shown with the short event layout.
        builder.register(ProgramEventInfoItem::class.java, R.layout.item_short_event,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                ShortEventViewHolder(view, router)
            }, null)
        // Short banners use the banner layout and holder, which also receives the router.
        builder.register(ShortBannerItem::class.java, R.layout.item_banner,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                BannerViewHolder(view, router)
            }, null)
        // Tournament tables are shown through TournamentGroupHorizontalTable2ViewHolder with the
        // group table layout.
        builder.register(TournamentTableItem::class.java, R.layout.item_tournament_group_table,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                TournamentGroupHorizontalTable2ViewHolder(view, router)
            }, null)
        // MatchHighlightItem and MatchInfoItem share item_highlight but get different holders, so
        // any change to that layout affects both.
        builder.register(MatchHighlightItem::class.java, R.layout.item_highlight,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                HighlightIconViewHolder(view, router)
            }, null)
        builder.register(MatchInfoItem::class.java, R.layout.item_highlight,
            builder.defaultMaxRecycledViewCount, false, { _: Unit, view: View ->
                MatchInfoHighlightViewHolder(view, router)
            }, null)
    }

}
