/*
 * Builds RecyclerView adapters for content screens by mapping each list-item class to a layout and
 * a view holder through DiffAdapter's builder. Block-level, loading and title items are registered
 * with spanSize set, and single cards with it cleared. Selection variants wrap items in
 * SelectableItem, so several registrations share one item class and are told apart by a matcher on
 * the wrapped content. Every factory runs its caller's extra registration lambda after its own
 * registrations, and card clicks are routed to Router. Two helpers size grid cells from the screen
 * width and a configured column count.
 */
package com.talnemex.smartphone.screens

import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.common.content.banners.items.MiddleBannerItem
import com.talnemex.common.content.banners.items.MiddleBannersList
import com.talnemex.common.content.banners.v1.BannerV1Item
import com.talnemex.common.content.banners.v1.BannersV1List
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.blocks.CurrentProgramLineItem
import com.talnemex.common.content.cardCollection.BlockCardCollectionGridWithItems
import com.talnemex.common.content.cardCollection.BlockCardCollectionWithItems
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.continuewatching.ContinueWatchingBlockItem
import com.talnemex.common.content.favorites.FavoritesBlockItem
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.content.recommendations.RecommendationsBlockItem
import com.talnemex.common.content.sport.CompetitionEventsCalendarItem
import com.talnemex.common.content.sport.tables.GroupsTablesBlockItem
import com.talnemex.common.content.sport.tables.TournamentTableBlockHeader
import com.talnemex.common.content.sport.tables.TournamentTableHeader
import com.talnemex.common.content.sport.tables.TournamentTableRowItem
import com.talnemex.common.features.blocks.SubpagesList
import com.talnemex.common.features.blocks.TitleBlockItem
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.DiffListItem
import com.talnemex.difflist.SelectableItem
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.smartphone.screens.main.Router
import sections.SectionHeader
import utils.DisplayUtils

/**
 * Adapter for vertical page lists that mix whole blocks and loose cards: block, banner,
 * sport-table, loading and title items get spanSize true, single cards get false. pageAnalyticId
 * is passed on as a function, not a value, so banner view holders read it whenever they invoke it;
 * the default yields null. alsoRegisterToHorizontalAdapter is not applied to this builder; it is
 * handed to the collection, subpages and grid view holders, and its type matches the alsoRegister
 * parameter of createHorizontalCardsAdapter.
 */
internal fun createGridCardsAdapter(
    router: Router,
    pageAnalyticId: () -> String? = { null },
    alsoRegisterToHorizontalAdapter: BlocksAdapterRegistryDelegate = {},
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit = {},
) = DiffAdapter.create<Unit> {
    register(
        itemClass = CurrentProgramLineItem::class.java,
        layout = R.layout.current_program_line_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { CurrentProgramLineViewHolder(it, router) },
        matcher = null,
    )
    register(
        itemClass = LoadingItem::class.java,
        layout = R.layout.loading_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { LoadingViewHolder(it) },
        matcher = null,
    )
    // root_item is shared by six block registrations in this factory, so the item class, not the
    // layout, decides the view holder. Only this one, SubpagesList and the grid collection receive
    // alsoRegisterToHorizontalAdapter.
    register(
        itemClass = BlockCardCollectionWithItems::class.java,
        layout = R.layout.root_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { CardCollectionBlockViewHolder(it, router, alsoRegisterToHorizontalAdapter) },
        matcher = null,
    )
    register(
        itemClass = SubpagesList::class.java,
        layout = R.layout.subpages_list_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { SubpagesBlockViewHolder(it, router, alsoRegisterToHorizontalAdapter) },
        matcher = null,
    )
    register(
        itemClass = BlockCardCollectionGridWithItems::class.java,
        layout = R.layout.root_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { CardCollectionGridBlockViewHolder(it, router, alsoRegisterToHorizontalAdapter) },
        matcher = null,
    )
    // Banner lists get pageAnalyticId along with the router; the single banner items are
    // registered in createHorizontalCardsAdapter with the same kind of function.
    register(
        itemClass = BannersV1List::class.java,
        layout = R.layout.banners_v1_list_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { BannersV1BlockViewHolder(it, router, pageAnalyticId) },
        matcher = null,
    )
    register(
        itemClass = MiddleBannersList::class.java,
        layout = R.layout.middle_banners_list_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { MiddleBannersBlockViewHolder(it, router, pageAnalyticId) },
        matcher = null,
    )
    // The calendar and tournament-table registrations that follow take neither router nor
    // callbacks, so their view holders are built from the view alone.
    register(
        itemClass = CompetitionEventsCalendarItem::class.java,
        layout = R.layout.competition_events_calendar_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { CompetitionEventsCalendarViewHolder(it) },
        matcher = null,
    )
    register(
        itemClass = GroupsTablesBlockItem::class.java,
        layout = R.layout.root_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { GroupsTablesBlockViewHolder(it) },
        matcher = null,
    )
    register(
        itemClass = TournamentTableBlockHeader::class.java,
        layout = R.layout.tournament_block_header_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { TournamentTableBlockHeaderViewHolder(it) },
        matcher = null,
    )
    register(
        itemClass = TournamentTableHeader::class.java,
        layout = R.layout.tournament_table_header_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { TournamentTableHeaderViewHolder(it) },
        matcher = null,
    )
    register(
        itemClass = TournamentTableRowItem::class.java,
        layout = R.layout.tournament_table_row_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { TournamentTableRowViewHolder(it) },
        matcher = null,
    )

    // Continue watching, favorites and recommendations blocks get only the router, not
    // alsoRegisterToHorizontalAdapter.
    register(
        itemClass = ContinueWatchingBlockItem::class.java,
        layout = R.layout.root_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { ContinueWatchingBlockViewHolder(it, router) },
        matcher = null,
    )

    register(
        itemClass = FavoritesBlockItem::class.java,
        layout = R.layout.root_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { FavoritesBlockViewHolder(it, router) },
        matcher = null,
    )

    register(
        itemClass = RecommendationsBlockItem::class.java,
        layout = R.layout.root_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { RecommendationsBlockViewHolder(it, router) },
        matcher = null,
    )

    // Card registrations from here use spanSize false. Each view holder gets a click lambda that
    // forwards the bound card to router.openCard, the same wiring as in
    // createHorizontalCardsAdapter.
    register(
        itemClass = CardItem.Horizontal.Common::class.java,
        layout = R.layout.horizontal_card_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { HorizontalCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = CardItem.Horizontal.Playable::class.java,
        layout = R.layout.horizontal_card_playable_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { PlayableCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = CardItem.News::class.java,
        layout = R.layout.card_news_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { NewsCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = CardItem.Horizontal.News::class.java,
        layout = R.layout.horizontal_card_news_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { HorizontalNewsCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = CardItem.Vertical::class.java,
        layout = R.layout.vertical_card_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { VerticalCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = CardItem.Square::class.java,
        layout = R.layout.square_card_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { SquareCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = CardItem.Person::class.java,
        layout = R.layout.card_person_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { PersonCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = LoadingItem::class.java,
        layout = R.layout.loading_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { LoadingViewHolder(it) },
        matcher = null,
    )

    // TitleBlockItem is registered only in this factory.
    register(
        itemClass = TitleBlockItem::class.java,
        layout = R.layout.title_block_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { TitleBlockViewHolder(it) },
        matcher = null,
    )

    // Caller registrations run last, after every built-in type above, and receive the same router.
    alsoRegister(router)
}

/**
 * Selection-mode variant of the card grid: all seven card types go through registerWithSelection,
 * so they share SelectableItem as item class and differ only by matcher and inner layout. The same
 * onSelectableClick and onSelectableLongClick are used for every type. Unlike
 * createGridCardsAdapter, alsoRegister has no default here.
 */
internal fun createGridCardsSelectionAdapter(
    router: Router,
    onSelectableClick: (DiffListItem, Boolean) -> Unit,
    onSelectableLongClick: (DiffListItem) -> Boolean,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit,
) = DiffAdapter.create<Unit> {
    // The explicit type argument fixes T for the matcher, and the constructor reference must fit
    // (View, (T) -> Unit) -> ViewHolder.
    registerWithSelection<CardItem.Horizontal.Common>(
        layoutId = R.layout.horizontal_card_item,
        createViewHolder = ::HorizontalCardViewHolder,
        onItemClick = { router.openCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    registerWithSelection<CardItem.Horizontal.Playable>(
        layoutId = R.layout.horizontal_card_playable_item,
        createViewHolder = ::PlayableCardViewHolder,
        onItemClick = { router.openCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    // CardItem.News is the only card here with spanSize true; createGridCardsAdapter and
    // createHorizontalCardsAdapter register it with false.
    registerWithSelection<CardItem.News>(
        layoutId = R.layout.card_news_item,
        createViewHolder = ::NewsCardViewHolder,
        onItemClick = { router.openCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
        spanSize = true,
    )

    registerWithSelection<CardItem.Horizontal.News>(
        layoutId = R.layout.horizontal_card_news_item,
        createViewHolder = ::HorizontalNewsCardViewHolder,
        onItemClick = { router.openCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    registerWithSelection<CardItem.Vertical>(
        layoutId = R.layout.vertical_card_item,
        createViewHolder = ::VerticalCardViewHolder,
        onItemClick = { router.openCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    registerWithSelection<CardItem.Square>(
        layoutId = R.layout.square_card_item,
        createViewHolder = ::SquareCardViewHolder,
        onItemClick = { router.openCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    registerWithSelection<CardItem.Person>(
        layoutId = R.layout.card_person_item,
        createViewHolder = ::PersonCardViewHolder,
        onItemClick = { router.openCard(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    // LoadingItem is registered plainly, not wrapped, so loading rows are not selectable.
    register(
        itemClass = LoadingItem::class.java,
        layout = R.layout.loading_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { LoadingViewHolder(it) },
        matcher = null,
    )

    alsoRegister(router)
}

/**
 * Builder extension without a Router parameter, unlike the alsoRegister lambdas of the other
 * factories. createGridCardsAdapter forwards one of these to its collection view holders, and
 * createHorizontalCardsAdapter applies one at its end.
 */
internal typealias BlocksAdapterRegistryDelegate = DiffAdapterFactory.Builder<Unit>.() -> Unit

/**
 * Adapter for horizontal rows: every registration has spanSize false. It covers the card subtypes,
 * pages and single banners; cards route to router.openCard and pages to router.openPage.
 * pageAnalyticId defaults to a function returning null.
 */
internal fun createHorizontalCardsAdapter(
    router: Router,
    pageAnalyticId: () -> String? = { null },
    alsoRegister: BlocksAdapterRegistryDelegate = {},
) = DiffAdapter.create<Unit> {
    register(
        itemClass = CardItem.Horizontal.Common::class.java,
        layout = R.layout.horizontal_card_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { HorizontalCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = CardItem.Horizontal.Playable::class.java,
        layout = R.layout.horizontal_card_playable_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { PlayableCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = CardItem.Horizontal.News::class.java,
        layout = R.layout.horizontal_card_news_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { HorizontalNewsCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = CardItem.News::class.java,
        layout = R.layout.card_news_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { NewsCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = CardItem.Vertical::class.java,
        layout = R.layout.vertical_card_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { VerticalCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = CardItem.Square::class.java,
        layout = R.layout.square_card_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { SquareCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    register(
        itemClass = CardItem.Person::class.java,
        layout = R.layout.card_person_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { PersonCardViewHolder(it) { card -> router.openCard(card) } },
        matcher = null,
    )

    // PageItem is registered only here and is the only item opened through router.openPage.
    register(
        itemClass = PageItem::class.java,
        layout = R.layout.page_card_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { PageCardViewHolder(it) { page -> router.openPage(page) } },
        matcher = null,
    )

    // Banner item holders take pageAnalyticId before router, the reverse order of the banner list
    // holders in createGridCardsAdapter.
    register(
        itemClass = BannerV1Item::class.java,
        layout = R.layout.banner_item_v1,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { BannerV1ViewHolder(it, pageAnalyticId, router) },
        matcher = null,
    )

    register(
        itemClass = MiddleBannerItem::class.java,
        layout = R.layout.middle_banner_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { MiddleBannerViewHolder(it, pageAnalyticId, router) },
        matcher = null,
    )

    // Called with no Router argument, because BlocksAdapterRegistryDelegate takes none.
    alsoRegister()
}

/**
 * Purchases list: purchase rows with spanSize false, loading and empty placeholders with spanSize
 * true. PurchaseViewHolder gets the router itself instead of a click lambda.
 */
internal fun createPurchasesAdapter(router: Router, alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit = {}) = DiffAdapter.create<Unit> {
    register(
        itemClass = Purchase::class.java,
        layout = R.layout.purchase_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { PurchaseViewHolder(it, router) },
        matcher = null,
    )

    register(
        itemClass = LoadingItem::class.java,
        layout = R.layout.loading_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { LoadingViewHolder(it) },
        matcher = null,
    )

    register(
        itemClass = EmptyItem::class.java,
        layout = R.layout.empty_item,
        bindingFactory = factory(),
        spanSize = true,
        createViewHolder = { EmptyItemViewHolder(it) },
        matcher = null,
    )

    alsoRegister(router)
}

/**
 * Downloads list: section headers plus six selectable download rows. All six share downloads_item
 * as inner layout and SelectableItem as item class, so the matcher built from each T picks the
 * view holder. T is inferred from each constructor reference and onItemClick rather than written
 * out. Header and status rows navigate through router.navigateToDownloads, and the other four rows
 * end in onDownloadItemClick. alsoRegister has no default.
 */
internal fun createDownloadsAdapter(
    router: Router,
    onHeaderClick: (SectionHeader<*>) -> Unit,
    onDownloadItemClick: (DownloadItem) -> Unit,
    onSelectableClick: (DiffListItem, Boolean) -> Unit,
    onSelectableLongClick: (DiffListItem) -> Boolean,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit,
) = DiffAdapter.create<Unit> {
    // SectionHeader is registered unwrapped, so headers are not selectable. Its raw class is used,
    // so headers of any type argument land here and their clicks go to onHeaderClick.
    register(
        itemClass = SectionHeader::class.java,
        layout = R.layout.section_header_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { SectionHeaderViewHolder(it, onHeaderClick) },
        matcher = null,
    )

    registerWithSelection(
        layoutId = R.layout.downloads_item,
        createViewHolder = ::DownloadsHeaderViewHolder,
        onItemClick = { router.navigateToDownloads(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    // The click reads it.item, so this row's T exposes an item property that onDownloadItemClick
    // accepts, rather than being passed on itself.
    registerWithSelection(
        layoutId = R.layout.downloads_item,
        createViewHolder = ::DownloadsItemViewHolder,
        onItemClick = { onDownloadItemClick(it.item) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    registerWithSelection(
        layoutId = R.layout.downloads_item,
        createViewHolder = ::DownloadStatusViewHolder,
        onItemClick = { router.navigateToDownloads(it) },
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    // Passing onDownloadItemClick directly requires T to be DownloadItem or a subtype of it. The
    // same holds for the two registrations below.
    registerWithSelection(
        layoutId = R.layout.downloads_item,
        createViewHolder = ::DownloadSizeViewHolder,
        onItemClick = onDownloadItemClick,
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    registerWithSelection(
        layoutId = R.layout.downloads_item,
        createViewHolder = ::DownloadProgressViewHolder,
        onItemClick = onDownloadItemClick,
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    registerWithSelection(
        layoutId = R.layout.downloads_item,
        createViewHolder = ::DownloadInfoViewHolder,
        onItemClick = onDownloadItemClick,
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    alsoRegister(router)
}

/**
 * Downloaded series: section headers and one selectable DownloadedItem registration using
 * grid_card_item as its inner layout. alsoRegister defaults to a no-op here.
 */
internal fun createDownloadedSeriesAdapter(
    router: Router,
    onHeaderClick: (SectionHeader<*>) -> Unit,
    onDownloadedItemClick: (DownloadedItem) -> Unit,
    onSelectableClick: (DiffListItem, Boolean) -> Unit,
    onSelectableLongClick: (DiffListItem) -> Boolean,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit = {},
) = DiffAdapter.create<Unit> {
    register(
        itemClass = SectionHeader::class.java,
        layout = R.layout.section_header_item,
        bindingFactory = factory(),
        spanSize = false,
        createViewHolder = { SectionHeaderViewHolder(it, onHeaderClick) },
        matcher = null,
    )

    // The explicit type argument makes the matcher accept only SelectableItem wrappers whose item
    // is a DownloadedItem.
    registerWithSelection<DownloadedItem>(
        layoutId = R.layout.grid_card_item,
        createViewHolder = ::DownloadedItemViewHolder,
        onItemClick = onDownloadedItemClick,
        onSelectableClick = onSelectableClick,
        onSelectableLongClick = onSelectableLongClick,
    )

    alsoRegister(router)
}

/**
 * Registers items of type [T] wrapped into a selectable container: the wrapper inflates
 * [layoutId] inside the selectable layout and forwards plain and selection clicks.
 */
private inline fun <reified T : Any> DiffAdapterFactory.Builder<Unit>.registerWithSelection(
    layoutId: Int,
    noinline createViewHolder: (View, (T) -> Unit) -> RecyclerView.ViewHolder,
    noinline onItemClick: (T) -> Unit,
    noinline onSelectableClick: (DiffListItem, Boolean) -> Unit,
    noinline onSelectableLongClick: (DiffListItem) -> Boolean,
    spanSize: Boolean = false,
) {
    // The matcher receives the SelectableItem being bound, and this lambda reads its content as
    // Any?. The `is T` test below is a runtime check that reified T allows. Because T is bounded
    // by Any, a null content never matches.
    val unwrapItem: (SelectableItem) -> Any? = { it.item }
    // Every call shares SelectableItem as item class and selectable_item as layout; only the
    // matcher, inner layoutId and callbacks differ. The callbacks are noinline because the
    // createViewHolder lambda captures them rather than calling them inline.
    register(
        itemClass = SelectableItem::class.java,
        layout = R.layout.selectable_item,
        bindingFactory = factory(),
        spanSize = spanSize,
        createViewHolder = {
            SelectableViewHolder(it, layoutId, createViewHolder, onItemClick, onSelectableClick, onSelectableLongClick)
        },
        // Only wrappers whose content is a T are handled by this registration.
        matcher = { unwrapItem(it) is T },
    )
}

/** Width of one column: the available width minus outer and per-column spacing and the side padding. */
fun calculateItemWidth(columnsRes: Int, resources: Resources, availableWidth: Int): Int {
    // The column count comes from an integer resource, so it follows the resources of the current
    // configuration. A value of 0 makes the integer division below throw ArithmeticException.
    val columns = resources.getInteger(columnsRes)
    // getDimensionPixelOffset truncates to whole pixels. The padding below uses
    // getDimensionPixelSize, which rounds and yields at least 1 px for a non-zero dimension.
    val spacing = resources.getDimensionPixelOffset(R.dimen.grid_item_spacing)
    // Worked example: availableWidth 1080, spacing 8, 3 columns and padding 32 give (1080 - 16 -
    // 48 - 32) / 3 = 984 / 3 = 328. Integer division drops any remainder, and a width too small
    // for the spacing yields zero or a negative value.
    return (availableWidth - 2 * spacing - 2 * spacing * columns - resources.getDimensionPixelSize(
        R.dimen.grid_horizontal_padding
    )) / columns
}

/**
 * Sizes a grid cell from the full screen width that DisplayUtils reports, not from the parent's
 * measured width. Only grid_horizontal_padding and the spacing are subtracted.
 */
fun View.applyGridItemWidth(columnsRes: Int) {
    val screenWidth = DisplayUtils.screenSize(context).x
    // Writes into the existing layout params in place instead of calling setLayoutParams, so no
    // new layout is requested here. The view must already have layout params, or this throws.
    layoutParams.width = calculateItemWidth(columnsRes, resources, screenWidth)
}
