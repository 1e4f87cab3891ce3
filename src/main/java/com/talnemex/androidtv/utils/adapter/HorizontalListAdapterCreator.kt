/*
 * Builds the adapters and recycled-view pools for horizontal rows of TV cards from a single
 * factory that is set up once, when this object is first used. Each supported item class is
 * registered with a layout, a recycled-view count and a function that creates its view holder.
 * Before each holder is built, the card's width and scaling pivot are set with
 * overrideWidthAndPivotForSegment. Clicks on a card lead to a Router call for that item, and
 * createAdapter supplies the router and focus callback the holders use.
 */
package com.talnemex.androidtv.utils.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.androidtv.holders.ChannelLogoViewHolder
import com.talnemex.androidtv.holders.HighlightViewHolder
import com.talnemex.androidtv.holders.MatchViewHolder
import com.talnemex.androidtv.holders.MoviePosterViewHolder
import com.talnemex.androidtv.holders.NewsViewHolder
import com.talnemex.androidtv.holders.OnAirChannelViewHolder
import com.talnemex.androidtv.holders.ProgramEventInfoViewHolder
import com.talnemex.androidtv.holders.SeriesPosterViewHolder
import com.talnemex.androidtv.holders.WatchedEpisodeViewHolder
import com.talnemex.androidtv.holders.WatchedMovieViewHolder
import com.talnemex.androidtv.items.MoreItem
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.leanback.R
import by.a1.common.content.ContentIdentity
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
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.navigation.Router

object HorizontalListAdapterCreator {
    /**
     * Passed to the factory's constructor; MoreItem and NewsItem register 5 instead of
     * defaultMaxRecycledViewCount.
     */
    private const val maxRecycledViewCount = 20

    /**
     * The registrations run once, but every createAdapter call passes its own creation context, so
     * router and onItemFocused in the holder lambdas are the values given to that call.
     */
    private val creator = DiffAdapterFactory<AdapterCreationContext>(maxRecycledViewCount) {
        register(
            ShortChannelItem::class.java,
            R.layout.item_channel_logo,
            defaultMaxRecycledViewCount,
            false,
            { view ->
                overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
                // TransitionClickHelper takes the router, and the trailing lambda calls showPlayer
                // on it with the clicked channel's identity.
                ChannelLogoViewHolder(view, TransitionClickHelper(router) {
                    showPlayer(it.identity)
                })
            },
            null
        )

        register(
            OnAirChannelItem::class.java,
            R.layout.item_on_air_channel,
            defaultMaxRecycledViewCount,
            false,
            { view ->
                overrideWidthAndPivotForSegment(view, R.dimen.item_preview_width)
                // Only this holder receives onItemFocused, so the callback passed to createAdapter
                // fires only for on-air channel cards.
                OnAirChannelViewHolder(
                    view,
                    TransitionClickHelper(router) {
                        // On-air items open the player through their nested channel's identity,
                        // not an identity of their own.
                        showPlayer(it.channel.identity)
                    },
                    { id -> onItemFocused(id) }
                )
            },
            null
        )

        register(
            ShortMoviePosterItem::class.java,
            R.layout.item_movie_poster,
            defaultMaxRecycledViewCount,
            false,
            { view ->
                overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
                MoviePosterViewHolder<ShortMoviePosterItem>(view, TransitionClickHelper(router) {
                    showMovieDetails(it.id)
                })
            },
            null
        )

        // Preview items share the poster layout and holder class with ShortMoviePosterItem and
        // differ only in the holder's type argument, so both open movie details by id.
        register(
            ShortMoviePreviewItem::class.java,
            R.layout.item_movie_poster,
            defaultMaxRecycledViewCount,
            false,
            { view ->
                overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
                MoviePosterViewHolder<ShortMoviePreviewItem>(view, TransitionClickHelper(router) {
                    showMovieDetails(it.id)
                })
            },
            null
        )

        register(
            ShortSeriesPosterItem::class.java,
            R.layout.item_series_poster,
            defaultMaxRecycledViewCount,
            false,
            { view ->
                overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
                SeriesPosterViewHolder<ShortSeriesPosterItem>(view, TransitionClickHelper(router) {
                    showSeriesDetails(it.id)
                })
            },
            null
        )

        // Like the movie pair above, series previews reuse the series poster layout and holder and
        // open series details by id.
        register(
            ShortSeriesPreviewItem::class.java,
            R.layout.item_series_poster,
            defaultMaxRecycledViewCount,
            false,
            { view ->
                overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
                SeriesPosterViewHolder<ShortSeriesPreviewItem>(view, TransitionClickHelper(router) {
                    showSeriesDetails(it.id)
                })
            },
            null
        )

        // Watched movies and episodes call router.showPlayer directly instead of going through
        // TransitionClickHelper, and use the wider preview dimension.
        register(
            WatchedItem.Movie::class.java,
            R.layout.item_movie_watched,
            defaultMaxRecycledViewCount,
            false,
            { view ->
                overrideWidthAndPivotForSegment(view, R.dimen.item_preview_width)
                WatchedMovieViewHolder(view) { item ->
                    router.showPlayer(item.identity)
                }
            },
            null
        )

        register(
            WatchedItem.Episode::class.java,
            R.layout.item_series_watched,
            defaultMaxRecycledViewCount,
            false,
            { view ->
                overrideWidthAndPivotForSegment(view, R.dimen.item_preview_width)
                WatchedEpisodeViewHolder(view) { item ->
                    router.showPlayer(item.identity)
                }
            },
            null
        )

        register(
            ProgramEventInfoItem::class.java,
            R.layout.item_program_event,
            defaultMaxRecycledViewCount,
            false,
            { parentView ->
                overrideWidthAndPivotForSegment(parentView, R.dimen.item_preview_width)
                // The click passes the whole event item, and showEventPlayerOrDetails chooses
                // between player and details.
                ProgramEventInfoViewHolder(
                    parentView,
                    TransitionClickHelper(router) {
                        showEventPlayerOrDetails(it)
                    }
                )
            },
            null
        )

        // Highlights and matches share the item_card layout but have separate holders: highlights
        // pass the whole item to the router, matches pass only the id.
        register(
            MatchHighlightItem::class.java,
            R.layout.item_card,
            defaultMaxRecycledViewCount,
            false,
            { parentView ->
                overrideWidthAndPivotForSegment(parentView, R.dimen.item_preview_width)
                HighlightViewHolder(parentView) { item ->
                    router.showHighlight(item)
                }
            },
            null
        )

        register(
            MatchInfoItem::class.java,
            R.layout.item_card,
            defaultMaxRecycledViewCount,
            false,
            { parentView ->
                overrideWidthAndPivotForSegment(parentView, R.dimen.item_preview_width)
                MatchViewHolder(parentView) { item ->
                    router.showMatch(item.id)
                }
            },
            null
        )

        // The "more" card is sized like a poster, and its stub holder runs the item's own
        // clickHandler instead of navigating through the router.
        register(
            MoreItem::class.java,
            R.layout.item_segment_more,
            5,
            false,
            { parentView ->
                overrideWidthAndPivotForSegment(parentView, R.dimen.item_poster_width)
                CardFocusHelper(parentView)
                StubViewHolder<MoreItem>(parentView) { it.clickHandler.invoke() }
            },
            null
        )

        // News cards take their width from item_news_width and open news by id.
        register(
            NewsItem::class.java,
            R.layout.item_news,
            5,
            false,
            { parentView ->
                overrideWidthAndPivotForSegment(parentView, R.dimen.item_news_width)
                CardFocusHelper(parentView)
                NewsViewHolder(parentView, TransitionClickHelper(router) {
                    showNews(it.id)
                })
            },
            null
        )
    }

    /**
     * Each call returns a new adapter with its own context, and onItemFocused defaults to a no-op.
     */
    fun createAdapter(
        router: Router,
        onItemFocused: (ContentIdentity) -> Unit = {}
    ): DiffAdapter = creator.createAdapter(AdapterCreationContext(router, onItemFocused = onItemFocused))

    /**
     * The pool comes from the same factory and registrations that createAdapter uses.
     */
    fun createRecycledViewPool(): RecyclerView.RecycledViewPool = creator.createRecycledViewPool()

    // Sets the card width from the given dimension and scales it around its horizontal center
    // and a fixed top offset.
    fun overrideWidthAndPivotForSegment(view: View, widthRes: Int) {
        // getDimensionPixelSize rounds to whole pixels, and widthRes must be a dimension resource.
        val width = view.context.resources.getDimensionPixelSize(widthRes)
        // Writes into the existing layout params, so the view must already have them; a null
        // layoutParams throws NullPointerException here.
        view.layoutParams.width = width
        // The top offset is the same for every card type, whatever width was chosen.
        view.pivotY = view.context.resources.getDimension(R.dimen.segment_card_pivot_top_offset)
        // The horizontal pivot is derived from the width just set, for example a 200 px width
        // gives pivotX 100f, so a card scales evenly to both sides.
        view.pivotX = width / 2f
    }
}
