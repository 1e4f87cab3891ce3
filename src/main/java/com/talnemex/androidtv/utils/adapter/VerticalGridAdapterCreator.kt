/*
 * Maps each item class shown in the vertical content grid to a layout and a view-holder factory,
 * then hands out adapters and recycled view pools built from that one registry. The registry is
 * built once, when the object is first used, and every adapter from createAdapter reuses it with
 * its own AdapterCreationContext. That context carries three things: the router that click
 * handlers navigate with, a recycled view pool passed to segment rows, and a focus callback used
 * by on-air channel cards. Most card clicks go through TransitionClickHelper, which gets the
 * router and a block that names the destination.
 */
package com.talnemex.androidtv.utils.adapter

import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.androidtv.holders.ChannelLogoViewHolder
import com.talnemex.androidtv.holders.ContinueWatchingHeaderViewHolder
import com.talnemex.androidtv.holders.HighlightViewHolder
import com.talnemex.androidtv.holders.MatchViewHolder
import com.talnemex.androidtv.holders.MoviePosterViewHolder
import com.talnemex.androidtv.holders.NewsViewHolder
import com.talnemex.androidtv.holders.OnAirChannelViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.ProgramEventInfoViewHolder
import com.talnemex.androidtv.holders.SegmentViewHolder
import com.talnemex.androidtv.holders.SeriesPosterViewHolder
import com.talnemex.androidtv.holders.TitleViewHolder
import com.talnemex.androidtv.holders.TitleWithFiltersViewHolder
import com.talnemex.androidtv.items.MainPageLogoHeader
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.StubHeader
import com.talnemex.androidtv.items.StubHeaderSmall
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.items.TitleHeaderWithFilters
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.items.ContentByProductSegment
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.ContinueWatchingHeader
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.OnAirChannelItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.navigation.Router

object VerticalGridAdapterCreator {
    /**
     * Read only once, while creator below is built. Because it is declared above creator, it
     * already holds 1 at that point. Assigning it later does not change the count already passed
     * to the segment registration.
     */
    private var maxRecycledSegmentsViews = 1
    /**
     * Shared by the loading row, every page-header variant and the continue-watching header. As
     * with the field above, only its value at object initialisation matters.
     */
    private var maxRecycledHeaderViews = 1

    /**
     * Factories taking (context, view) build holders that need the router or callbacks. Factories
     * taking only the view build holders that need nothing from the context.
     */
    private val creator: DiffAdapterFactory<AdapterCreationContext> =
        DiffAdapterFactory(20) {
            // Segment rows get the context's recycled view pool, so the inner lists of all
            // segments in one adapter share it. The more-click opens the full product content for
            // that segment.
            register<ContentByProductSegment>(
                R.layout.item_segment,
                maxRecycledSegmentsViews,
                true
            ) { context, view ->
                SegmentViewHolder(
                    view,
                    context.router,
                    context.recyclerViewPool,
                    onMoreClick = { context.router.showProductContent(it) }
                )
            }

            register<ShortChannelItem>(
                R.layout.item_channel_logo
            ) { context, view ->
                ChannelLogoViewHolder(
                    view,
                    TransitionClickHelper(context.router) {
                        // Opens the player for the clicked channel's identity. The call is made
                        // unqualified inside the helper's block.
                        showPlayer(it.identity)
                    }
                )
            }

            register<OnAirChannelItem>(
                R.layout.item_on_air_channel
            ) { context, view ->
                OnAirChannelViewHolder(
                    view,
                    TransitionClickHelper(context.router) {
                        // Same player route, but here the identity sits on the nested channel. The
                        // third argument forwards focus to onItemFocused, which does nothing
                        // unless the caller supplied a callback.
                        showPlayer(it.channel.identity)
                    },
                    { id -> context.onItemFocused(id) }
                )
            }

            register<ShortMoviePosterItem>(
                R.layout.item_movie_poster
            ) { context, view ->
                MoviePosterViewHolder(
                    view,
                    TransitionClickHelper(context.router) {
                        showMovieDetails(it.id)
                    }
                )
            }

            // Previews reuse the poster layout and holder, so a preview and a poster with the same
            // id open the same movie details.
            register<ShortMoviePreviewItem>(
                R.layout.item_movie_poster
            ) { context, view ->
                MoviePosterViewHolder(
                    view,
                    TransitionClickHelper(context.router) {
                        showMovieDetails(it.id)
                    }
                )
            }

            register<ShortSeriesPosterItem>(
                R.layout.item_series_poster
            ) { context, view ->
                SeriesPosterViewHolder(
                    view,
                    TransitionClickHelper(context.router) {
                        showSeriesDetails(it.id)
                    }
                )
            }

            // As with movies, series previews share the poster layout, holder and details route.
            register<ShortSeriesPreviewItem>(
                R.layout.item_series_poster
            ) { context, view ->
                SeriesPosterViewHolder(
                    view,
                    TransitionClickHelper(context.router) {
                        showSeriesDetails(it.id)
                    }
                )
            }

            register<ProgramEventInfoItem>(
                R.layout.item_program_event
            ) { context, view ->
                ProgramEventInfoViewHolder(
                    view,
                    TransitionClickHelper(context.router) {
                        // The whole event item is passed rather than an id, so the router makes
                        // the choice between player and details.
                        showEventPlayerOrDetails(it)
                    }
                )
            }

            // Highlights and matches share item_card. Highlights pass the whole item to the
            // router, while matches pass only their id.
            register<MatchHighlightItem>(
                R.layout.item_card
            ) { context, view ->
                HighlightViewHolder(view) { context.router.showHighlight(it) }
            }

            register<MatchInfoItem>(
                R.layout.item_card
            ) { context, view ->
                MatchViewHolder(view) { context.router.showMatch(it.id) }
            }

            // The 5 sits where other registrations pass a recycled-view count. Before the holder
            // is built, the view is resized through HorizontalListAdapterCreator using
            // item_news_width, and a CardFocusHelper is created on it.
            register<NewsItem>(
                R.layout.item_news,
                5
            ) { context, view ->
                HorizontalListAdapterCreator.overrideWidthAndPivotForSegment(view, R.dimen.item_news_width)
                CardFocusHelper(view)
                NewsViewHolder(
                    view,
                    TransitionClickHelper(context.router) {
                        showNews(it.id)
                    }
                )
            }

            // The loading row needs nothing from the context, so its factory takes only the view.
            register<LoadingItem>(
                R.layout.item_loading_row,
                maxRecycledHeaderViews,
                true
            ) { view ->
                StubViewHolder(view)
            }

            // Page headers share one item class and are told apart by the class of their header item
            registerGeneric<PageHeader<TitleHeader>, TitleHeader>(
                R.layout.item_grid_title_header,
                maxRecycledHeaderViews,
                true,
                { it.headerItem }
            ) { view ->
                PageHeaderViewHolder(view, TitleViewHolder(view))
            }

            // The stub, small stub and main-page logo headers all wrap a StubViewHolder as the
            // inner holder, so they differ only in layout.
            registerGeneric<PageHeader<StubHeader>, StubHeader>(
                R.layout.item_grid_empty_header,
                maxRecycledHeaderViews,
                true,
                { it.headerItem }
            ) { view ->
                PageHeaderViewHolder(view, StubViewHolder(view))
            }

            registerGeneric<PageHeader<StubHeaderSmall>, StubHeaderSmall>(
                R.layout.item_grid_empty_header_small,
                maxRecycledHeaderViews,
                true,
                { it.headerItem }
            ) { view ->
                PageHeaderViewHolder(view, StubViewHolder(view))
            }

            registerGeneric<PageHeader<MainPageLogoHeader>, MainPageLogoHeader>(
                R.layout.item_grid_promo_header,
                maxRecycledHeaderViews,
                true,
                { it.headerItem }
            ) { view ->
                PageHeaderViewHolder(view, StubViewHolder(view))
            }

            // Pairs the subtitle header layout with TitleWithFiltersViewHolder as the inner
            // holder.
            registerGeneric<PageHeader<TitleHeaderWithFilters>, TitleHeaderWithFilters>(
                R.layout.item_grid_title_with_subtitle_header,
                maxRecycledHeaderViews,
                true,
                { it.headerItem }
            ) { view ->
                PageHeaderViewHolder(view, TitleWithFiltersViewHolder(view))
            }

            // Registered under its own class rather than through PageHeader, so no header-item
            // selector is involved.
            register<ContinueWatchingHeader>(
                R.layout.item_in_grid_header,
                maxRecycledHeaderViews,
                true
            ) { view ->
                ContinueWatchingHeaderViewHolder(view)
            }
        }

    /**
     * Each call builds a fresh pool from HorizontalListAdapterCreator, so segment rows of
     * different adapters never share inner views. The focus callback defaults to doing nothing.
     */
    fun createAdapter(
        router: Router,
        onItemFocused: (ContentIdentity) -> Unit = { _ -> }
    ) = creator.createAdapter(
        AdapterCreationContext(
            router = router,
            recyclerViewPool = HorizontalListAdapterCreator.createRecycledViewPool(),
            onItemFocused = onItemFocused
        )
    )

    /**
     * Returns a pool from this grid's own registry, unlike the pool made inside createAdapter,
     * which comes from HorizontalListAdapterCreator.
     */
    fun createRecycledViewPool() = creator.createRecycledViewPool()
}
