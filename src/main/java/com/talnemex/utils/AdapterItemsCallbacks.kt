package com.talnemex.utils

import android.view.View
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.series.items.ShortEpisodeItem
import by.a1.common.content.sport.CompetitionStageItem
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.content.sport.tables.TournamentTableItem
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.v3.items.NewsHeader
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.navigation.Router

/*
 * The clicks of the items that the horizontal and vertical grid registries (HorizontalAdapterItems,
 * VerticalGridAdapterItems) show: each opens its item through the registry's router.
 */

class BannerCallbacks(private val router: Router) : (ShortBannerItem) -> Unit {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    override fun invoke(item: ShortBannerItem) = router.openBanner(item)
}

class ChannelLogoCallbacks(private val router: Router) : TransitedItemClickListener<ShortChannelItem> {
    internal constructor(creator: ChannelLogoHolderCreator) : this(creator.registrar.router)
    override fun onClick(item: ShortChannelItem, transitedViews: List<View>) = router.showPlayer(item.identity)
}

class ChannelLogoHorizontalCallbacks(private val router: Router) : (ShortChannelItem) -> Unit {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    override fun invoke(item: ShortChannelItem) = router.showPlayer(item.identity)
}

class HighlightItemCallbacks(private val router: Router) : (MatchHighlightItem) -> Unit {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    internal constructor(creator: HighlightItemHolderCreator) : this(creator.registrar.router)
    override fun invoke(item: MatchHighlightItem) = router.showHighlight(item)
}

class MatchInCollectionCallbacks(private val router: Router) : (MatchInfoItem) -> Unit {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    internal constructor(creator: MatchInCollectionHolderCreator) : this(creator.registrar.router)
    override fun invoke(item: MatchInfoItem) = router.showMatchInfo(item)
}

class NewsCallbacks(private val router: Router) : (NewsItem) -> Unit {
    internal constructor(creator: NewsHolderCreator) : this(creator.registrar.router)
    override fun invoke(item: NewsItem) = router.showNewsDetails(item)
}

class NewsHeaderCallbacks(private val router: Router) : (NewsHeader) -> Unit {
    internal constructor(creator: NewsHeaderHolderCreator) : this(creator.registrar.router)
    override fun invoke(item: NewsHeader) = router.showCollectionDetails(item.collection)
}

class OnAirChannelCallbacks(private val router: Router) : TransitedItemClickListener<OnAirChannelItem> {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    internal constructor(creator: OnAirChannelHolderCreator) : this(creator.registrar.router)
    override fun onClick(item: OnAirChannelItem, transitedViews: List<View>) = router.showPlayer(item.channel.identity)
}

class ProgramEventInfoCallbacks(private val router: Router) : TransitedItemClickListener<ProgramEventInfoItem> {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    override fun onClick(item: ProgramEventInfoItem, transitedViews: List<View>) = router.showEventPlayerOrDetails(item)
}

class ShortMoviePosterCallbacks(private val router: Router) : (ShortMoviePosterItem) -> Unit {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    internal constructor(creator: ShortMoviePosterHolderCreator) : this(creator.registrar.router)
    override fun invoke(item: ShortMoviePosterItem) = router.showMovieDetails(item.id)
}

class ShortMoviePreviewCallbacks(private val router: Router) : (ShortMoviePreviewItem) -> Unit {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    internal constructor(creator: ShortMoviePreviewHolderCreator) : this(creator.registrar.router)
    override fun invoke(item: ShortMoviePreviewItem) = router.showMovieDetails(item.id)
}

class ShortSeriesPosterCallbacks(private val router: Router) : (ShortSeriesPosterItem) -> Unit {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    override fun invoke(item: ShortSeriesPosterItem) = router.showSeriesDetails(item.id)
}

class ShortSeriesPreviewCallbacks(private val router: Router) : (ShortSeriesPreviewItem) -> Unit {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    override fun invoke(item: ShortSeriesPreviewItem) = router.showSeriesDetails(item.id)
}

class TournamentTableCallbacks(private val router: Router) : (TournamentTableItem) -> Unit {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    override fun invoke(item: TournamentTableItem) =
        router.showTournamentGroupTable(item.competitionId, item.stageId, item.id)
}

class WatchedEpisodeCallbacks(private val router: Router) : (ShortEpisodeItem) -> Unit {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    internal constructor(creator: WatchedEpisodeHolderCreator) : this(creator.registrar.router)
    override fun invoke(item: ShortEpisodeItem) = router.showPlayer(item.identity)
}

class WatchedMovieCallbacks(private val router: Router) : (ShortMoviePreviewItem) -> Unit {
    constructor(outer: HorizontalAdapterItems) : this(outer.router)
    internal constructor(creator: WatchedMovieHolderCreator) : this(creator.registrar.router)
    override fun invoke(item: ShortMoviePreviewItem) = router.showPlayer(item.identity)
}

internal class NewsHeaderActionHandler(private val parent: NewsHeaderFactory) : (NewsHeader) -> Unit {
    override fun invoke(item: NewsHeader) = parent.parent.router.showCollectionDetails(item.collection)
}

internal class TournamentTableHeaderActionHandler(private val parent: TournamentTableHeaderFactory) :
    (CompetitionStageItem.SingleTableStage) -> Unit {
    override fun invoke(stage: CompetitionStageItem.SingleTableStage) =
        parent.parent.router.showSignleTableStage(stage.table.competitionId, stage.id)
}
