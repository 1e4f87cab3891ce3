package com.talnemex.utils

import by.a1.common.content.base.LoadingItem
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.content.sport.items.MatchHighlightItem
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.NewsHeader
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.VodViewHolder

/** The registrar that the vertical grid's holder creators are built with. */
internal typealias VerticalGridRegistrar = VerticalGridAdapterItems

/**
 * The registry of the items that vertical grids show (DiffAdapterUtils.createVerticalGridAdapter): each type
 * with its layout and its holder creator, whose callbacks open the item through router; the loading row
 * that ItemsListView appends shows as a stub.
 */
internal class VerticalGridAdapterItems(val router: Router) : (DiffAdapterFactory.Builder<Unit>) -> Unit {
    override fun invoke(builder: DiffAdapterFactory.Builder<Unit>) = with(builder) {
        register(ShortChannelItem::class.java, R.layout.item_channel_logo, defaultMaxRecycledViewCount, false,
            ChannelLogoHolderCreator(this@VerticalGridAdapterItems), null)
        register(OnAirChannelItem::class.java, R.layout.item_on_air_channel, defaultMaxRecycledViewCount, false,
            OnAirChannelHolderCreator(this@VerticalGridAdapterItems), null)
        register(ShortMoviePreviewItem::class.java, R.layout.item_movie, defaultMaxRecycledViewCount, false,
            ShortMoviePreviewHolderCreator(this@VerticalGridAdapterItems), null)
        register(ShortMoviePosterItem::class.java, R.layout.item_movie, defaultMaxRecycledViewCount, false,
            ShortMoviePosterHolderCreator(this@VerticalGridAdapterItems), null)
        register(ShortSeriesPreviewItem::class.java, R.layout.item_movie, defaultMaxRecycledViewCount, false,
            { _, view -> VodViewHolder(view, ShortSeriesPreviewCallbacks(router)) }, null)
        register(ShortSeriesPosterItem::class.java, R.layout.item_movie, defaultMaxRecycledViewCount, false,
            { _, view -> VodViewHolder(view, ShortSeriesPosterCallbacks(router)) }, null)
        register(NewsHeader::class.java, R.layout.item_news_header, defaultMaxRecycledViewCount, true,
            NewsHeaderHolderCreator(this@VerticalGridAdapterItems), null)
        register(NewsItem::class.java, R.layout.item_news, defaultMaxRecycledViewCount, false,
            NewsHolderCreator(this@VerticalGridAdapterItems), null)
        register(WatchedItem.Movie::class.java, R.layout.item_movie_watched, defaultMaxRecycledViewCount, false,
            WatchedMovieHolderCreator(this@VerticalGridAdapterItems), null)
        register(WatchedItem.Episode::class.java, R.layout.item_series_watched, defaultMaxRecycledViewCount, false,
            WatchedEpisodeHolderCreator(this@VerticalGridAdapterItems), null)
        register(MatchHighlightItem::class.java, R.layout.item_card, defaultMaxRecycledViewCount, false,
            HighlightItemHolderCreator(this@VerticalGridAdapterItems), null)
        register(MatchInfoItem::class.java, R.layout.item_card, defaultMaxRecycledViewCount, false,
            MatchInCollectionHolderCreator(this@VerticalGridAdapterItems), null)
        register(LoadingItem::class.java, R.layout.item_loading, defaultMaxRecycledViewCount, true,
            { _, view -> StubViewHolder<LoadingItem>(view) }, null)
    }
}
