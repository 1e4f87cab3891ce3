/*
 * Fills a DiffAdapterFactory builder with the row types of a vertical grid: invoke, called with
 * the builder, ties each item class to a layout, a recycled-view limit and a factory that turns a
 * view into a view holder. Most factories get this object, either directly or wrapped in a
 * callback made per view holder, and a few are passed as they are. The router held here is the one
 * piece of shared state: both segment rows hand it to SegmentViewHolder, and search segments also
 * send their show clicks to it. Nothing in invoke depends on the order of the calls.
 */
package com.talnemex.utils

import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContinueWatchingHeader
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.LoadingItem
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.v3.items.NewsHeader
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.SearchResultSegmentItem
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.ProgramEventInfoViewHolder
import com.talnemex.v3.viewholders.SegmentViewHolder
import com.talnemex.v3.viewholders.VodViewHolder

/**
 * Registers the item types of the vertical grid with their layouts and view holders.
 */
internal class VerticalGridAdapterInit(private val router: Router) : (DiffAdapterFactory.Builder<Unit>) -> Unit {
    /**
     * Each register call maps one item class to a layout and a view-holder factory. All of them
     * use the builder's default recycled-view count.
     */
    override fun invoke(builder: DiffAdapterFactory.Builder<Unit>) {

        // Factories built with this receive this object, which holds the router.
        builder.register(
                ShortChannelItem::class.java,
                R.layout.item_channel_icon,
                maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
                factory = ShortChannelItemFactory(this))

        // Live channels get a layout and factory of their own, separate from the channel icon row
        // above, and like it they set no stable ID.
        builder.register(
                OnAirChannelItem::class.java,
                R.layout.item_on_air_channel,
                maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
                factory = OnAirChannelItemFactory(this))

        // Movie previews and movie posters, registered next, are separate classes, so an item's
        // class alone decides whether it gets item_movie or item_movie_poster.
        builder.register(
                ShortMoviePreviewItem::class.java,
                R.layout.item_movie,
                maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
                factory = MovieItemFactory(this))

        // This matches the preview registration above except for the layout and factory, and each
        // factory is built with this.
        builder.register(
                ShortMoviePosterItem::class.java,
                R.layout.item_movie_poster,
                maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
                factory = MoviePosterItemFactory(this))

        // The factory lambda ignores its first argument and builds a VodViewHolder from the view,
        // so a new ShortSeriesPreviewCallback wrapping this is created for each holder.
        builder.register(
                ShortSeriesPreviewItem::class.java,
                R.layout.item_series,
                maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
                factory = { _, view -> VodViewHolder(view, ShortSeriesPreviewCallback(this)) })

        // This uses the same VodViewHolder as the series preview, and only the layout and callback
        // class change.
        builder.register(
                ShortSeriesPosterItem::class.java,
                R.layout.item_series_poster,
                maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
                factory = { _, view -> VodViewHolder(view, ShortSeriesPosterCallback(this)) })

        // Program events use their own holder type, with a callback made per holder in the same
        // way as the series rows.
        builder.register(
                ProgramEventInfoItem::class.java,
                R.layout.item_short_event,
                maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
                factory = { _, view -> ProgramEventInfoViewHolder(view, ProgramEventInfoCallback(this)) })

        // stableIdProvider is set here and on the product segment, news, loading and header rows.
        // The other registrations leave that argument at its default.
        builder.register(
                SearchResultSegmentItem::class.java,
                R.layout.item_collection,
                stableIdProvider = true,
                maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
                factory = { _, view ->
                    SegmentViewHolder(
                        view,
                        router,
                        onShowClickListener = { segment: SearchResultSegmentItem ->
                            when (segment.type) {
                                // Channel results take only the query. The movie, event and series
                                // results also pass the segment's start and end dates.
                                SearchResultSegmentItem.Type.CHANNELS ->
                                    router.showChannelsSearchResult(segment.query)
                                // For example, a MOVIES segment with query "q" calls
                                // showMoviesSearchResult("q", startDate, endDate), taking both
                                // dates straight from the segment without checking them here.
                                SearchResultSegmentItem.Type.MOVIES ->
                                    router.showMoviesSearchResult(
                                            segment.query,
                                            segment.startDate,
                                            segment.endDate
                                    )
                                // Events are routed the same way as movies, with the same three
                                // segment values passed to showEventsSearchResult.
                                SearchResultSegmentItem.Type.EVENTS ->
                                    router.showEventsSearchResult(
                                            segment.query,
                                            segment.startDate,
                                            segment.endDate
                                    )
                                // Any type not listed falls into the empty else branch, so its
                                // show click does nothing.
                                SearchResultSegmentItem.Type.SERIES ->
                                    router.showSeriesSearchResult(
                                            segment.query,
                                            segment.startDate,
                                            segment.endDate
                                    )
                                else -> {}
                            }
                        }
                )
            })

        // This shares item_collection and SegmentViewHolder with the search segments. Only the
        // show-click handler differs.
        builder.register(
            ContentByProductSegment::class.java,
            R.layout.item_collection,
            stableIdProvider = true,
            maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
            factory = { _, view ->
                SegmentViewHolder(
                    view,
                    router,
                    onShowClickListener = ContentByProductSegmentCallback(this)
                )
            }
        )

        // The news header and news items are two classes, each registered with its own layout and
        // with a factory built with this.
        builder.register(
            NewsHeader::class.java,
            R.layout.item_news_header,
            stableIdProvider = true,
            maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
            factory = NewsHeaderFactory(this))

        // Because this is a separate registration from NewsHeader, a news row and its header never
        // share a layout, even though both set stableIdProvider.
        builder.register(
            NewsItem::class.java,
            R.layout.item_news,
            stableIdProvider = true,
            maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
            factory = NewsItemFactory(this))

        // Each nested WatchedItem class gets its own call here, and WatchedItem itself is not
        // registered in this method.
        builder.register(
            WatchedItem.Movie::class.java,
            R.layout.item_watched_movie,
            maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
            factory = WatchedMovieFactory(this))

        // Episodes differ from watched movies only by layout and factory, and like them they set
        // no stable ID.
        builder.register(
            WatchedItem.Episode::class.java,
            R.layout.item_watched_episode,
            maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
            factory = WatchedEpisodeFactory(this))

        // LoadingItemFactory, HeaderItemFactory and ContinueWatchingHeaderFactory are passed as
        // they are, not built with this.
        builder.register(
            LoadingItem::class.java,
            R.layout.item_loading,
            stableIdProvider = true,
            maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
            factory = LoadingItemFactory)

        // Like LoadingItemFactory, HeaderItemFactory is passed without this, so this call gives it
        // neither this object nor the router.
        builder.register(
            HeaderItem::class.java,
            R.layout.item_header,
            stableIdProvider = true,
            maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
            factory = HeaderItemFactory)

        // The continue-watching header is registered apart from HeaderItem and uses its own
        // layout, even though both rows are headers with stable IDs.
        builder.register(
            ContinueWatchingHeader::class.java,
            R.layout.item_continue_watching_header,
            stableIdProvider = true,
            maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
            factory = ContinueWatchingHeaderFactory)

        // Highlights and match info reuse the same item_highlight layout, but each has its own
        // factory.
        builder.register(
            MatchHighlightItem::class.java,
            R.layout.item_highlight,
            maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
            factory = MatchHighlightFactory(this))

        // MatchInfoItem reuses item_highlight but is keyed by its own class, so its rows are built
        // by MatchInfoFactory and not by MatchHighlightFactory.
        builder.register(
            MatchInfoItem::class.java,
            R.layout.item_highlight,
            maxRecycledViewCount = builder.defaultMaxRecycledViewCount,
            factory = MatchInfoFactory(this))
    }
}
