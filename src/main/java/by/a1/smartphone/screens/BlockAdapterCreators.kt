/*
 * Builds the `DiffAdapter` instances that turn content items into list rows. Each `register` or
 * `registerWithSelection` call ties one item class to a layout and a view-holder factory, and
 * wires the holder's click callback to `Router` navigation, analytics or a caller-supplied lambda.
 * The grid adapter shows whole blocks as full-width rows, and most of those rows hold their own
 * nested horizontal adapter built by `createHorizontalCardsAdapter`. The selection adapters expect
 * items wrapped in `ItemWithSelection` and put each nested card holder inside a shared selectable
 * container. The width helpers at the end size horizontally scrolled cards so that a column count
 * taken from resources fits across the screen.
 */
package by.a1.smartphone.screens

import android.content.res.Resources
import android.view.View
import androidx.annotation.IntegerRes
import androidx.annotation.LayoutRes
import by.a1.common.content.CardsType
import by.a1.common.content.banners.items.MiddleBannerItem
import by.a1.common.content.banners.items.MiddleBannersList
import by.a1.common.content.banners.v1.BannerV1Item
import by.a1.common.content.banners.v1.BannersV1List
import by.a1.common.content.base.EmptyItem
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.blocks.CurrentProgramLineItem
import by.a1.common.content.cardCollection.BlockCardCollectionGridWithItems
import by.a1.common.content.cardCollection.BlockCardCollectionWithItems
import by.a1.common.content.cards.CardItem
import by.a1.common.content.continuewatching.ContinueWatchingBlockItem
import by.a1.common.content.favorites.FavoritesBlockItem
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.content.purchases.Purchase
import by.a1.common.content.purchases.PurchasedContent
import by.a1.common.content.recommendations.RecommendationsBlockItem
import by.a1.common.content.sport.CompetitionEventsCalendarItem
import by.a1.common.content.sport.tables.GroupsTablesBlockItem
import by.a1.common.content.sport.tables.TournamentTableBlockHeader
import by.a1.common.content.sport.tables.TournamentTableHeader
import by.a1.common.content.sport.tables.TournamentTableItem
import by.a1.common.content.sport.tables.TournamentTableRowItem
import by.a1.common.features.blocks.BlockTitle
import by.a1.common.features.blocks.SubpagesList
import by.a1.common.features.downloads.DownloadItem
import by.a1.deviceutils.DisplayUtils
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemBannersBlockBinding
import by.a1.smartphone.databinding.ItemBlockBinding
import by.a1.smartphone.databinding.ItemBlockTitleBinding
import by.a1.smartphone.databinding.ItemNavigationBlockBinding
import by.a1.smartphone.screens.blocks.banners.BannerViewHolder
import by.a1.smartphone.screens.blocks.banners.BannersBlockViewHolder
import by.a1.smartphone.screens.blocks.banners.BlockGridViewHolder
import by.a1.smartphone.screens.blocks.banners.BlockTitleViewHolder
import by.a1.smartphone.screens.blocks.banners.BlockViewHolder
import by.a1.smartphone.screens.blocks.banners.MiddleBannerBlockViewHolder
import by.a1.smartphone.screens.blocks.banners.MiddleBannerViewHolder
import by.a1.smartphone.screens.blocks.cards.HorizontalCardViewHolder
import by.a1.smartphone.screens.blocks.cards.HorizontalNewsCardViewHolder
import by.a1.smartphone.screens.blocks.cards.HorizontalPlayableCardViewHolder
import by.a1.smartphone.screens.blocks.cards.NavigationCardViewHolder
import by.a1.smartphone.screens.blocks.cards.NewsCardViewHolder
import by.a1.smartphone.screens.blocks.cards.PersonCardViewHolder
import by.a1.smartphone.screens.blocks.cards.SquareCardViewHolder
import by.a1.smartphone.screens.blocks.cards.VerticalCardViewHolder
import by.a1.smartphone.screens.blocks.programline.CurrentProgramViewHolder
import by.a1.smartphone.screens.blocks.sport.CompetitionCalendarViewHolder
import by.a1.smartphone.screens.blocks.sport.TournamentTableBlockHeaderViewHolder
import by.a1.smartphone.screens.blocks.sport.TournamentTableRowItemViewHolder
import by.a1.smartphone.screens.blocks.sport.TournamentTableViewHolder
import by.a1.smartphone.screens.cards.CardsFragmentArgs
import by.a1.smartphone.screens.channelDetails.ChannelDetailsFragmentArgs
import by.a1.smartphone.screens.collectionDetails.CollectionFragmentArgs
import by.a1.smartphone.screens.contentDetails.audioshows.AudioshowDetailsFragmentArgs
import by.a1.smartphone.screens.contentDetails.movies.MovieDetailsPageFragmentArgs
import by.a1.smartphone.screens.contentDetails.series.SeriesDetailsPageFragmentArgs
import by.a1.smartphone.screens.downloads.list.DownloadedItem
import by.a1.smartphone.screens.downloads.list.DownloadedItemExt
import by.a1.smartphone.screens.downloads.list.completedSeries.DownloadsCompletedSeriesFragmentArgs
import by.a1.smartphone.screens.downloads.list.data.Header
import by.a1.smartphone.screens.downloads.list.holders.DownloadItemViewHolder
import by.a1.smartphone.screens.downloads.list.holders.DownloadedAudioshowViewHolder
import by.a1.smartphone.screens.downloads.list.holders.DownloadedEpisodeViewHolder
import by.a1.smartphone.screens.downloads.list.holders.DownloadedMovieViewHolder
import by.a1.smartphone.screens.downloads.list.holders.DownloadedSeriesViewHolder
import by.a1.smartphone.screens.downloads.list.holders.HeaderViewHolder
import by.a1.smartphone.screens.main.Router
import by.a1.smartphone.screens.navigation.NavigationViewHolder
import by.a1.smartphone.screens.purchases.PurchasesViewHolder
import by.a1.smartphone.util.SelectableViewHolder
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventBannerOpened
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory.Builder
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId
import com.talnemex.difflist.utils.StubViewHolder

/**
 * Returns two descriptors, one for common and one for playable horizontal cards. Each pairs a
 * layout with `false` as its second argument, a factory that builds the holder from the view and
 * the click callback it is given, and `router::navigateByCard` as the click target. Because
 * `buildList` is used, the result is a fresh read-only list on every call.
 */
inline fun gridCardsHolderInfo(router: Router): List<HolderInfo<out CardItem>> = buildList {
    add(
        HolderInfo<CardItem.Horizontal.Common>(
            R.layout.item_horizontal_card,
            false,
            { view, onClick -> HorizontalCardViewHolder(view, onClick) },
            router::navigateByCard
        )
    )
    add(
        HolderInfo<CardItem.Horizontal.Playable>(
            R.layout.item_horizontal_playable_card,
            false,
            { view, onClick -> HorizontalPlayableCardViewHolder(view, onClick) },
            router::navigateByCard
        )
    )
}

/**
 * Adapter for one horizontally scrolled row of cards or banners. Every card registration resizes
 * the inflated view before building its holder, so a row shows the number of cards set by the
 * matching integer resource; banners keep their layout width. `pageAnalyticId` is a function, so
 * it is read only when a banner is tapped and reflects the page id at that moment; by default it
 * yields an empty string.
 */
fun createHorizontalCardsAdapter(
    router: Router,
    pageAnalyticId: () -> String = { "" },
    alsoRegister: Builder<Unit>.() -> Unit = {}
) = DiffAdapter.create {
    // The width is computed once per holder creation, when the view is first inflated, not on
    // every bind; see `getWidthByColumnCount` for the formula.
    register<CardItem.Horizontal.Common>(R.layout.item_horizontal_card) { view ->
        view.setWidthByColumnCount(R.integer.horizontal_cards_count)

        HorizontalCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<CardItem.Horizontal.Playable>(R.layout.item_horizontal_playable_card) { view ->
        view.setWidthByColumnCount(R.integer.horizontal_cards_count)

        HorizontalPlayableCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<CardItem.Horizontal.News>(R.layout.item_horizontal_news_card) { view ->
        view.setWidthByColumnCount(R.integer.horizontal_cards_count)

        HorizontalNewsCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<CardItem.News>(R.layout.item_news_card) { view ->
        view.setWidthByColumnCount(R.integer.news_cards_count)

        NewsCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<CardItem.Vertical>(R.layout.item_vertical_card) { view ->
        view.setWidthByColumnCount(R.integer.vertical_cards_count)

        VerticalCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<CardItem.Square>(R.layout.item_square_card) { view ->
        view.setWidthByColumnCount(R.integer.square_cards_count)

        SquareCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<CardItem.Person>(R.layout.item_person_card) { view ->
        view.setWidthByColumnCount(R.integer.person_cards_count)

        PersonCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    // Navigation cards are page entries rather than `CardItem`s, so a tap goes through
    // `navigateByPage` instead of `navigateByCard`.
    register<PageItem>(R.layout.item_navigation_card) { view ->
        view.setWidthByColumnCount(R.integer.navigation_cards_count)

        NavigationCardViewHolder(view) {
            router.navigateByPage(it)
        }
    }

    // A tap does something only when the banner has a deeplink; with a null deeplink the `let`
    // block is skipped, and neither the analytics event is sent nor navigation happens. When a
    // deeplink is present, the event is sent before navigating.
    register<BannerV1Item>(R.layout.item_banner) { view ->
        BannerViewHolder(view) { banner ->
            banner.deeplink?.let { deeplink ->
                eventBannerOpened(banner.id, pageAnalyticId(), false).also(Analytics::sendEvent)
                router.navigate(deeplink)
            }
        }
    }

    // Handled the same way as the banner registration above, so a middle banner with a null
    // deeplink ignores taps.
    register<MiddleBannerItem>(R.layout.item_banner_middle) { view ->
        MiddleBannerViewHolder(view) { banner ->
            banner.deeplink?.let { deeplink ->
                eventBannerOpened(banner.id, pageAnalyticId(), false).also(Analytics::sendEvent)
                router.navigate(deeplink)
            }
        }
    }

    // Caller-supplied registrations run last, inside the same builder, after all built-in types
    // are registered.
    alsoRegister()
}

/**
 * Adapter for a whole page of blocks. Block rows are registered full width, and several of them
 * build a new nested horizontal adapter each time a holder is created, so every row owns its own
 * inner adapter. `alsoRegisterToHorizontalAdapter` is forwarded only to the collection, subpages
 * and grid-collection rows; the continue-watching, favorites and recommendations rows call
 * `createHorizontalCardsAdapter(router)` with its defaults. None of the nested adapters receives
 * `pageAnalyticId`, so inside them it takes the default empty string.
 */
fun createGridCardsAdapter(
    router: Router,
    pageAnalyticId: () -> String = { "" },
    alsoRegisterToHorizontalAdapter: Builder<Unit>.() -> Unit = {},
    alsoRegister: Builder<Unit>.(Router) -> Unit = {}
) = DiffAdapter.create {
    // A tap opens channel details only when the item has a channel and that channel has an id; if
    // either is null, nothing happens.
    register<CurrentProgramLineItem>(
        R.layout.item_current_program_line,
        fullWidth = true,
    ) { view ->
        CurrentProgramViewHolder(view) { item ->
            val channelId = item.channelItem?.id
            if (channelId != null) {
                router.mainNavController.navigate(
                    R.id.destinationChannelDetails,
                    ChannelDetailsFragmentArgs(channelId).toBundle()
                )
            }
        }
    }

    register<LoadingItem>(R.layout.item_loading, fullWidth = true) { view ->
        StubViewHolder(view)
    }

    // Tapping the block's header or action opens the collection screen with only the collection
    // id, plus `true` as the second argument.
    register<BlockCardCollectionWithItems>(R.layout.item_block, fullWidth = true) { view ->
        val binding = ItemBlockBinding.bind(view)
        val adapter = createHorizontalCardsAdapter(router, alsoRegister = alsoRegisterToHorizontalAdapter)
        BlockViewHolder<BlockCardCollectionWithItems>(binding, adapter) { block ->
            router.mainNavController.navigate(
                R.id.actionCollectionFragment,
                CollectionFragmentArgs(block.collection.id, true).toBundle()
            )
        }
    }

    // Subpage blocks reuse the horizontal adapter, whose `PageItem` registration routes taps
    // through `navigateByPage`.
    register<SubpagesList>(R.layout.item_navigation_block, fullWidth = true) { view ->
        val binding = ItemNavigationBlockBinding.bind(view)
        val adapter = createHorizontalCardsAdapter(router, alsoRegister = alsoRegisterToHorizontalAdapter)
        NavigationViewHolder(binding, adapter)
    }

    // Unlike the plain collection block, this passes a null id and hands over the collection
    // object itself as the third argument of `CollectionFragmentArgs`.
    register<BlockCardCollectionGridWithItems>(R.layout.item_block, fullWidth = true) { view ->
        val binding = ItemBlockBinding.bind(view)
        val adapter = createHorizontalCardsAdapter(router, alsoRegister = alsoRegisterToHorizontalAdapter)
        BlockGridViewHolder(binding, adapter) { block ->
            router.mainNavController.navigate(
                R.id.actionCollectionFragment,
                CollectionFragmentArgs(null, true, block.collection).toBundle()
            )
        }
    }

    // The banner row holders receive the router and the page-id function and handle their own
    // banner taps.
    register<BannersV1List>(R.layout.item_banners_list, fullWidth = true) { view ->
        BannersBlockViewHolder(router, view, pageAnalyticId)
    }

    register<MiddleBannersList>(R.layout.item_banners_block, fullWidth = true) { view ->
        val binding = ItemBannersBlockBinding.bind(view)
        MiddleBannerBlockViewHolder(binding, router, pageAnalyticId)
    }

    register<CompetitionEventsCalendarItem>(R.layout.item_matches_calendar, fullWidth = true) { view ->
        CompetitionCalendarViewHolder(
            view,
            {},
            {},
        )
    }

    // Group tables reuse the generic block holder with an inner adapter that knows only
    // `TournamentTableItem`, laid out at normal width. The holder's own click callback and each
    // table holder's callback are empty lambdas.
    register<GroupsTablesBlockItem>(R.layout.item_block, fullWidth = true) { view ->
        val binding = ItemBlockBinding.bind(view)
        val adapter = DiffAdapter.create {
            register<TournamentTableItem>(
                R.layout.item_tournament_group_table,
                fullWidth = false
            ) { tableView ->
                TournamentTableViewHolder(tableView) { }
            }
        }
        val block = BlockViewHolder<GroupsTablesBlockItem>(binding, adapter) { }
        block
    }

    register<TournamentTableBlockHeader>(R.layout.item_tournament_block_table_header, fullWidth = true) { view ->
        TournamentTableBlockHeaderViewHolder(view) { }
    }

    register<TournamentTableHeader>(R.layout.item_tournament_table_header, fullWidth = true) { view ->
        StubViewHolder(view)
    }

    register<TournamentTableRowItem>(R.layout.item_tournament_table_row, fullWidth = true) { view ->
        TournamentTableRowItemViewHolder(view)
    }

    // The continue-watching, favorites and recommendations blocks all open the same cards screen.
    // They differ only in the `CardsType.UserBased` value and, for recommendations, an extra
    // context argument. `contentTypes` is converted to an array because the arguments class takes
    // an array.
    register<ContinueWatchingBlockItem>(R.layout.item_block, fullWidth = true) { view ->
        val binding = ItemBlockBinding.bind(view)
        val adapter = createHorizontalCardsAdapter(router)
        BlockViewHolder<ContinueWatchingBlockItem>(binding, adapter) { block ->
            router.mainNavController.navigate(
                R.id.actionCardsFragment,
                // title, cardsType
                CardsFragmentArgs(
                    block.name, CardsType.UserBased.ContinueWatching, block.cardsContext, block.contentTypes.toTypedArray(), true, false
                ).toBundle()
            )
        }
    }

    register<FavoritesBlockItem>(R.layout.item_block, fullWidth = true) { view ->
        val binding = ItemBlockBinding.bind(view)
        val adapter = createHorizontalCardsAdapter(router)
        BlockViewHolder<FavoritesBlockItem>(binding, adapter) { block ->
            router.mainNavController.navigate(
                R.id.actionCardsFragment,
                CardsFragmentArgs(
                    block.name, CardsType.UserBased.Favourites, block.cardsContext, block.contentTypes.toTypedArray(), true, false
                ).toBundle()
            )
        }
    }

    // The only one of the three user-based blocks that also forwards `recommendationContext` to
    // the cards screen.
    register<RecommendationsBlockItem>(R.layout.item_block, fullWidth = true) { view ->
        val binding = ItemBlockBinding.bind(view)
        val adapter = createHorizontalCardsAdapter(router)
        BlockViewHolder<RecommendationsBlockItem>(binding, adapter) { block ->
            router.mainNavController.navigate(
                R.id.actionCardsFragment,
                CardsFragmentArgs(
                    block.name, CardsType.UserBased.Recommendations, block.cardsContext, block.contentTypes.toTypedArray(), true, false,
                    block.recommendationContext,
                ).toBundle()
            )
        }
    }

    // Cards placed directly on the grid are registered without `setWidthByColumnCount`, so each
    // keeps the width from its inflated layout instead of a width computed from a column count.
    register<CardItem.Horizontal.Common>(R.layout.item_horizontal_card) { view ->
        HorizontalCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<CardItem.Horizontal.Playable>(R.layout.item_horizontal_playable_card) { view ->
        HorizontalPlayableCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<CardItem.News>(R.layout.item_news_card) { view ->
        NewsCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<CardItem.Horizontal.News>(R.layout.item_horizontal_news_card) { view ->
        HorizontalNewsCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<CardItem.Vertical>(R.layout.item_vertical_card) { view ->
        VerticalCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<CardItem.Square>(R.layout.item_square_card) { view ->
        SquareCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<CardItem.Person>(R.layout.item_person_card) { view ->
        PersonCardViewHolder(view) {
            router.navigateByCard(it)
        }
    }

    register<LoadingItem>(R.layout.item_loading, fullWidth = true) { view ->
        StubViewHolder(view)
    }

    // Standalone block titles are full-width rows bound through view binding.
    register<BlockTitle>(R.layout.item_block_title, fullWidth = true) { view ->
        val binding = ItemBlockTitleBinding.bind(view)
        BlockTitleViewHolder(binding)
    }

    // Unlike the horizontal adapter's hook, this one is given the router, so extra registrations
    // can navigate.
    alsoRegister(router)
}

/**
 * Adapter for the episodes of one downloaded series. Headers forward taps to `onHeaderClick`.
 * Episodes must be supplied as `ItemWithSelection<DownloadedItemExt>`, because
 * `registerWithSelection` registers the wrapper type, not the bare item.
 */
fun createDownloadedSeriesAdapter(
    router: Router,
    onHeaderClick: (Header<*>) -> Unit,
    onDownloadedItemClick: (DownloadedItemExt) -> Unit,
    onSelectableClick: (WithId, Boolean) -> Unit,
    onSelectableLongClick: (WithId) -> Boolean,
    alsoRegister: Builder<Unit>.(Router) -> Unit = {}
) = DiffAdapter.create {
    register<Header<*>>(R.layout.item_downloads_header) { view ->
        HeaderViewHolder(view) { item -> onHeaderClick(item) }
    }

    // The selectable container inflates `item_downloaded_series` as the nested content and builds
    // a `DownloadedEpisodeViewHolder` on it. A plain tap goes to `onDownloadedItemClick`; taps and
    // long presses made for selection go to the selection callbacks.
    registerWithSelection<DownloadedItemExt>(
        layoutRes = R.layout.item_downloaded_series,
        fullWidth = false,
        createNestedHolder = { DownloadedEpisodeViewHolder(it) },
        onItemClick = onDownloadedItemClick,
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick
    )

    alsoRegister(router)
}


/**
 * Adapter for the top-level downloads list. Every entry except headers is wrapped for selection
 * and shares the nested layout `item_download_item`. Each entry type is paired with its own nested
 * holder and its own tap target.
 */
fun createDownloadsAdapter(
    router: Router,
    onHeaderClick: (Header<*>) -> Unit,
    onDownloadItemClick: (DownloadItem) -> Unit,
    onSelectableClick: (WithId, Boolean) -> Unit,
    onSelectableLongClick: (WithId) -> Boolean,
    alsoRegister: Builder<Unit>.(Router) -> Unit = {}
) = DiffAdapter.create {
    register<Header<*>>(R.layout.item_downloads_header) { view ->
        HeaderViewHolder(view) { item -> onHeaderClick(item) }
    }

    // Tapping a downloaded series opens the completed-series screen for that series id instead of
    // calling `onDownloadItemClick`.
    registerWithSelection<DownloadedItem.Series>(
        layoutRes = R.layout.item_download_item,
        fullWidth = false,
        createNestedHolder = { DownloadedSeriesViewHolder(it) },
        onItemClick = { item -> router.mainNavController.navigate(R.id.destinationDownloadsCompletedSeriesFragment, DownloadsCompletedSeriesFragmentArgs(item.id).toBundle()) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick
    )

    // A downloaded movie passes its inner `item` to `onDownloadItemClick`, so it is handled the
    // same way as a raw `DownloadItem`.
    registerWithSelection<DownloadedItem.Movie>(
        layoutRes = R.layout.item_download_item,
        fullWidth = false,
        createNestedHolder = { DownloadedMovieViewHolder(it) },
        onItemClick = { item -> onDownloadItemClick(item.item) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    // Tapping a downloaded audioshow opens its details screen by id.
    registerWithSelection<DownloadedItem.Audioshow>(
        layoutRes = R.layout.item_download_item,
        fullWidth = false,
        createNestedHolder = { DownloadedAudioshowViewHolder(it) },
        onItemClick = { item -> router.mainNavController.navigate(R.id.destinationAudioshowDetails, AudioshowDetailsFragmentArgs(item.id).toBundle()) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    // The three raw `DownloadItem` kinds below share `DownloadItemViewHolder` and all report taps
    // to `onDownloadItemClick`.
    registerWithSelection<DownloadItem.AudioShowPart>(
        layoutRes = R.layout.item_download_item,
        fullWidth = false,
        createNestedHolder = { DownloadItemViewHolder(it) },
        onItemClick = onDownloadItemClick,
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick
    )

    registerWithSelection<DownloadItem.Episode>(
        layoutRes = R.layout.item_download_item,
        fullWidth = false,
        createNestedHolder = { DownloadItemViewHolder(it) },
        onItemClick = onDownloadItemClick,
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick
    )

    registerWithSelection<DownloadItem.Movie>(
        layoutRes = R.layout.item_download_item,
        fullWidth = false,
        createNestedHolder = { DownloadItemViewHolder(it) },
        onItemClick = onDownloadItemClick,
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick
    )

    alsoRegister(router)
}

/**
 * Adapter for the purchases list. Purchases open the movie or series details page according to
 * their content type. Loading and empty placeholders use stub holders with no binding logic.
 */
fun createPurchasesAdapter(
    router: Router,
    alsoRegister: Builder<Unit>.(Router) -> Unit = {}
) = DiffAdapter.create {
    register<Purchase>(R.layout.item_purchase) { view ->
        PurchasesViewHolder(view) {
            // The `when` on the purchased content has one branch for each of the three shown
            // kinds: Season, Movie and Series.
            when (it.content) {
                is PurchasedContent.Season -> {
                    // seasons have no details screen to open
                }

                is PurchasedContent.Movie -> router.mainNavController.navigate(R.id.destinationMovieDetailsPage, MovieDetailsPageFragmentArgs(it.content.id).toBundle())
                is PurchasedContent.Series -> router.mainNavController.navigate(R.id.destinationSeriesDetailsPage, SeriesDetailsPageFragmentArgs(it.content.id).toBundle())
            }
        }
    }

    register<LoadingItem>(R.layout.item_loading, fullWidth = true) { view ->
        StubViewHolder(view)
    }

    register<EmptyItem>(R.layout.item_empty, fullWidth = true) { view ->
        StubViewHolder(view)
    }

    alsoRegister(router)
}

/**
 * Same card set as the grid adapter, but every card is wrapped for selection, so callers must
 * supply `ItemWithSelection` items. A plain tap still navigates by card, while selection taps and
 * long presses go to the caller's callbacks.
 */
fun createGridCardsSelectionAdapter(
    router: Router,
    onSelectableClick: (WithId, Boolean) -> Unit,
    onSelectableLongClick: (WithId) -> Boolean,
    alsoRegister: Builder<Unit>.(Router) -> Unit = {}
) = DiffAdapter.create {
    registerWithSelection<CardItem.Horizontal.Common>(
        layoutRes = R.layout.item_horizontal_card,
        fullWidth = false,
        createNestedHolder = { HorizontalCardViewHolder(it) },
        onItemClick = { router.navigateByCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick
    )

    registerWithSelection<CardItem.Horizontal.Playable>(
        layoutRes = R.layout.item_horizontal_playable_card,
        fullWidth = false,
        createNestedHolder = { HorizontalPlayableCardViewHolder(it) },
        onItemClick = { router.navigateByCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick
    )

    // News cards are the only selectable cards here that take the full row width; the other card
    // types pass `fullWidth = false`.
    registerWithSelection<CardItem.News>(
        layoutRes = R.layout.item_news_card,
        fullWidth = true,
        createNestedHolder = { NewsCardViewHolder(it) },
        onItemClick = { router.navigateByCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick
    )

    registerWithSelection<CardItem.Horizontal.News>(
        layoutRes = R.layout.item_horizontal_news_card,
        fullWidth = false,
        createNestedHolder = { HorizontalNewsCardViewHolder(it) },
        onItemClick = { router.navigateByCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick
    )

    registerWithSelection<CardItem.Vertical>(
        layoutRes = R.layout.item_vertical_card,
        fullWidth = false,
        createNestedHolder = { VerticalCardViewHolder(it) },
        onItemClick = { router.navigateByCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick
    )

    registerWithSelection<CardItem.Square>(
        layoutRes = R.layout.item_square_card,
        fullWidth = false,
        createNestedHolder = { SquareCardViewHolder(it) },
        onItemClick = { router.navigateByCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick
    )

    registerWithSelection<CardItem.Person>(
        layoutRes = R.layout.item_person_card,
        fullWidth = false,
        createNestedHolder = { PersonCardViewHolder(it) },
        onItemClick = { router.navigateByCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick
    )

    register<LoadingItem>(R.layout.item_loading, fullWidth = true) { view ->
        StubViewHolder(view)
    }

    alsoRegister(router)
}

// Wraps items of type T into a selectable container holder; the nested holder is built from layoutRes.
private inline fun <reified T : WithId> Builder<*>.registerWithSelection(
    @LayoutRes layoutRes: Int,
    fullWidth: Boolean = false,
    noinline createNestedHolder: (View) -> TypedViewHolder<T>,
    noinline onItemClick: (T) -> Unit,
    noinline onSelectableClick: (T, Boolean) -> Unit,
    noinline onSelectableLongClick: (T) -> Boolean
) {
    // Registers the wrapper type `ItemWithSelection<T>` with the container layout
    // `item_selectable`, and uses `getGenericField` to pull out the inner item. `reified` lets
    // both type arguments be passed on at the call site. `SelectableViewHolder` receives the
    // nested layout and the factory, so it builds the inner holder itself. Callers can pass
    // callbacks that take `WithId`, because function parameters are contravariant: since `T` is a
    // `WithId`, a `(WithId, Boolean) -> Unit` is accepted where a `(T, Boolean) -> Unit` is
    // required.
    registerGeneric<ItemWithSelection<T>, T>(
        R.layout.item_selectable,
        fullWidth = fullWidth,
        getGenericField = { it.item },
    ) { _, view ->
        SelectableViewHolder(
            view,
            layoutRes,
            createNestedHolder,
            onItemClick,
            onSelectableClick,
            onSelectableLongClick
        )
    }
}

/**
 * Overwrites the width in the view's existing layout params, so the view must already have them,
 * as a view inflated for a `RecyclerView` row does. The screen width is the x component of the
 * display size.
 */
fun View.setWidthByColumnCount(@IntegerRes spanCountRes: Int) {
    layoutParams.width = getWidthByColumnCount(spanCountRes, resources, DisplayUtils.getDisplaySize(context).x)
}
/**
 * Splits the screen width evenly among `columnCount` cards. It first subtracts the outer padding
 * on both sides (2p), padding on both sides of every card (2p per column) and one `item_padding`.
 * For example, with a 1080 px screen, p = 8, 3 columns and `item_padding` = 16, the sum is 1080 −
 * 16 − 48 − 16 = 1000, and 1000 / 3 gives 333 after integer division truncates. A column-count
 * resource of 0 would throw `ArithmeticException`.
 */
fun getWidthByColumnCount(@IntegerRes spanCountRes: Int, resources: Resources, screenWidth: Int): Int {
    val columnCount = resources.getInteger(spanCountRes)
    // `getDimensionPixelOffset` truncates the dimension to whole pixels, while the
    // `getDimensionPixelSize` used for `item_padding` rounds it and returns at least 1 px for any
    // nonzero value.
    val padding = resources.getDimensionPixelOffset(R.dimen.default_textview_padding)
    return (screenWidth - 2 * padding - 2 * padding * columnCount - resources.getDimensionPixelSize(R.dimen.item_padding)) / columnCount
}
