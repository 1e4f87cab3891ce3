package com.talnemex.utils

import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.content.sport.tables.TournamentTableItem
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.smartphone.R
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.navigation.Router

/**
 * The registry of the items that horizontal rows show (DiffAdapterUtils.createHorizontalAdapter): each type
 * with its layout and its creator, whose callbacks open the item through router.
 */
class HorizontalAdapterItems(val router: Router) : (DiffAdapterFactory.Builder<Unit>) -> Unit {
    override fun invoke(builder: DiffAdapterFactory.Builder<Unit>) = with(builder) {
        register(ShortChannelItem::class.java, R.layout.item_channel_icon_horizontal, defaultMaxRecycledViewCount, false,
            ChannelLogoHorizontalCreator(this@HorizontalAdapterItems), null)
        register(OnAirChannelItem::class.java, R.layout.item_on_air_channel, defaultMaxRecycledViewCount, false,
            OnAirChannelCreator(this@HorizontalAdapterItems), null)
        register(ShortMoviePreviewItem::class.java, R.layout.item_movie, defaultMaxRecycledViewCount, false,
            ShortMoviePreviewCreator(this@HorizontalAdapterItems), null)
        register(ShortMoviePosterItem::class.java, R.layout.item_movie, defaultMaxRecycledViewCount, false,
            ShortMoviePosterCreator(this@HorizontalAdapterItems), null)
        register(ShortSeriesPreviewItem::class.java, R.layout.item_movie, defaultMaxRecycledViewCount, false,
            ShortSeriesPreviewCreator(this@HorizontalAdapterItems), null)
        register(ShortSeriesPosterItem::class.java, R.layout.item_movie, defaultMaxRecycledViewCount, false,
            ShortSeriesPosterCreator(this@HorizontalAdapterItems), null)
        register(WatchedItem.Movie::class.java, R.layout.item_movie_watched, defaultMaxRecycledViewCount, false,
            WatchedMovieCreator(this@HorizontalAdapterItems), null)
        register(WatchedItem.Episode::class.java, R.layout.item_series_watched, defaultMaxRecycledViewCount, false,
            WatchedEpisodeCreator(this@HorizontalAdapterItems), null)
        register(ProgramEventInfoItem::class.java, R.layout.item_program_event, defaultMaxRecycledViewCount, false,
            ProgramEventInfoCreator(this@HorizontalAdapterItems), null)
        register(ShortBannerItem::class.java, R.layout.item_banner, defaultMaxRecycledViewCount, false,
            BannerCreator(this@HorizontalAdapterItems), null)
        register(TournamentTableItem::class.java, R.layout.item_tournament_group_table, defaultMaxRecycledViewCount, false,
            TournamentTableCreator(this@HorizontalAdapterItems), null)
        register(MatchHighlightItem::class.java, R.layout.item_card, defaultMaxRecycledViewCount, false,
            HighlightItemCreator(this@HorizontalAdapterItems), null)
        register(MatchInfoItem::class.java, R.layout.item_card, defaultMaxRecycledViewCount, false,
            MatchInCollectionCreator(this@HorizontalAdapterItems), null)
    }
}
