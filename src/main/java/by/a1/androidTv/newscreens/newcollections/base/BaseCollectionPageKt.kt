/*
 * Renders a TV collection page from a BaseCollectionPageViewModel. The entry composable collects
 * the view-model flows and shows one of three states: a skeleton grid while the first load runs, a
 * centered empty message, or the full content. The content composable builds two descriptions of
 * the same layout. One is a list of focus sections (banners, title, filters, placeholders, card
 * rows) for the focus system. The other is the set of lazy grid items, and both use matching keys
 * and order. Click, focus, visibility and edge callbacks turn focus positions back into card
 * indices using the window offset, and hand them to the view model so it can page data in either
 * direction. The image memory cache is cleared when the page is disposed and before a card is
 * opened.
 */
package by.a1.androidTv.newscreens.newcollections.base

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.dialogs.filters.GroupFiltersDialog
import by.a1.androidTv.newscreens.focussystem.data.TvFocusDirection
import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition
import by.a1.androidTv.newscreens.focussystem.data.TvFocusableGridBehavior
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.buildRowSections
import by.a1.androidTv.newscreens.focussystem.helper.createEmptyItem
import by.a1.androidTv.newscreens.focussystem.helper.createSection
import by.a1.androidTv.newscreens.focussystem.helper.fullWidthItem
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusSection
import by.a1.androidTv.newscreens.focussystem.ui.TvFocusableGridScreen
import by.a1.androidTv.newscreens.focussystem.ui.TvFocusableRow
import by.a1.androidTv.newscreens.focussystem.ui.buildBannerKey
import by.a1.androidTv.newscreens.focussystem.ui.buildItemKey
import by.a1.androidTv.newscreens.focussystem.ui.virtualStartIndex
import by.a1.androidTv.newscreens.focussystem.ui.tvBigBannerSection
import by.a1.androidTv.newscreens.focussystem.ui.tvMiddleBannerSection
import by.a1.androidTv.newscreens.helper.MemoryUsageLogger
import by.a1.androidTv.newscreens.helper.getAspectRatio
import by.a1.androidTv.newscreens.helper.getCardSize
import by.a1.androidTv.newscreens.newblocks.BlockPlaceHolder
import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionFiltersUiState
import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionPageState
import by.a1.androidTv.newscreens.newcollections.base.data.CollectionFilterRowItem
import by.a1.androidTv.newscreens.newcollections.base.data.buildFilterRows
import by.a1.androidTv.newscreens.newcollections.base.data.collectionCardKey
import by.a1.androidTv.newscreens.newcollections.base.data.filterKey
import by.a1.androidTv.newscreens.newcollections.base.data.filterKeyAt
import by.a1.androidTv.newscreens.newcollections.base.data.rowKey
import by.a1.androidTv.newscreens.newcollections.base.data.toCardIndex
import by.a1.androidTv.newscreens.newcollections.base.viewmodel.BaseCollectionPageViewModel
import by.a1.androidTv.newscreens.newsubscriptions.details.ui.FocusedCollectionsItem
import by.a1.androidTv.newscreens.newsubscriptions.details.ui.openCardItem
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.features.difflist.WithId
import by.a1.uikit.helper.LocalDensityScale
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.FilterBadgeColor
import by.a1.uikit.theme.sectionTitleColor
import by.a1.uikit.theme.cardBackgroundBrush
import by.a1.uikit.theme.cardOverlayBrush
import by.a1.uikit.view.chip.NewChip
import coil3.ImageLoader
import coil3.SingletonImageLoader
import kotlinx.coroutines.flow.StateFlow

/**
 * Fixed column count, used for grid columns, row sections and index math; placeholders come in two
 * rows, so 8 at a time.
 */
private const val CARDS_IN_ROW = 4
private const val BIG_BANNERS_SECTION_KEY = "base_collection_page_big_banners"
private const val MIDDLE_BANNERS_SECTION_KEY = "base_collection_page_middle_banners"
private const val TITLE_SECTION_KEY = "base_collection_page_title"
private const val FILTERS_SECTION_KEY = "base_collection_page_filters"
private const val LOADING_TOP_SECTION_KEY = "base_collection_page_loading_top"
private const val LOADING_BOTTOM_SECTION_KEY = "base_collection_page_loading_bottom"
private const val CARDS_RELOAD_SECTION_KEY = "base_collection_page_cards_reload"
private const val CARDS_SECTION_KEY = "base_collection_page_cards"
/**
 * Callbacks treat any section key starting with this prefix as a card row, so keys produced by
 * rowKey must begin with it for clicks, focus and paging to reach cards.
 */
private const val CARDS_ROW_KEY_PREFIX = "base_collection_page_cards_row_"

/**
 * Collects page, window, loading, focus and filter state from the view model, computes sizes once,
 * and picks a rendering. The filters dialog is declared before the early returns, so it can appear
 * over the skeleton or empty state too.
 */
@Composable
fun BaseCollectionPage(
    viewModel: BaseCollectionPageViewModel<*>,
    modifier: Modifier = Modifier,
    isEmbedded: Boolean = false,
) {
    val pageState by viewModel.pageState.collectAsStateWithLifecycle()
    // Start of the loaded card window; it is added to local card indices to build stable keys and
    // the absolute index reported on focus.
    val itemsOffset by viewModel.windowStart.collectAsStateWithLifecycle()
    // Drives the top placeholder rows and the Up-edge handling in the content.
    val isLoadingPrevious by viewModel.nextPageLoading.collectAsStateWithLifecycle()
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    // Banner width is 85% of the screen width; on a 960dp-wide screen that gives 816dp, and the
    // height follows from the 21:9 ratio.
    val bigBannerWidth by remember { derivedStateOf { screenWidthDp.dp * 0.85f } }
    val bigBannerItemWidth by remember { derivedStateOf { screenWidthDp.dp * 0.85f } }
    val bigBannerHeight = bigBannerWidth / ImageAspectRatio.R21X9.ratio
    val shape = MaterialTheme.shapes.medium
    val router = LocalRouter.current
    val focusedCardIndex by viewModel.focusedIndex.collectAsStateWithLifecycle()
    // Passed down to every card as a constant false.
    val isCardInfoVisible = false
    val filtersUiState by viewModel.filtersUiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Remembered per context so the dispose effect below stays keyed to the same loader across
    // recompositions.
    val imageLoader = remember(context) { SingletonImageLoader.get(context) }
    // rememberUpdatedState lets onDispose read the latest card count and focus index instead of
    // the values captured when the effect started.
    val cardsCount by rememberUpdatedState(pageState.cards.size)
    val lastFocusedCardIndex by rememberUpdatedState(focusedCardIndex)
    // Set by the expand chip through onShowFilters and reset by the dialog's dismiss callback.
    var showFiltersDialog by remember { mutableStateOf(false) }
    val gridSpacing = NewDimens.gridSpacing
    val titleHeight = NewDimens.titleHeight + NewDimens.smallPadding
    val chipHeight = NewDimens.chipHeight
    val density = LocalDensity.current
    // Screen height in pixels, used to center the empty message and to size the in-grid empty
    // section.
    val screenHeightPx = with(density) { configuration.screenHeightDp.dp.roundToPx() }
    val backgroundBrush = remember { cardBackgroundBrush }
    val overlayBrush = remember { cardOverlayBrush }
    val filtersDialogScale = LocalDensityScale.current
    // Text offset of 8sp converted to pixels, so it follows the user's font scale.
    val textOffsetPx = with(density) { 8.sp.toPx() }
    val cardLayoutType = viewModel.getLayoutTypeOrDefault()
    // True when any menu item is a TV page; forwarded to openCardItem.
    val hasSelectedMenuItem = LocalMenuUiController.current.menuItems.any { it.isTvPage }
    // Card width and full card height (image plus info area) for the current layout type.
    val (cardWidth, cardHeight) = remember(cardLayoutType) {
        // For example, a 200dp-wide card with aspect ratio 2.0 has a 100dp image, and the card
        // height is 100dp plus the info height for its layout type.
        val aspectRatio = cardLayoutType.getAspectRatio()
        val width = cardLayoutType.getCardSize().dp
        val imageHeight = width / aspectRatio
        val infoHeight = when (cardLayoutType) {
            CardLayoutType.VERTICAL -> NewDimens.verticalCardInfoHeight
            else -> NewDimens.cardInfoHeight
        }
        width to (imageHeight + infoHeight)
    }
    val warningText = stringResource(R.string.a0)

    // Keyed on the image loader, so the cleanup runs when the page leaves composition or the
    // loader changes. It logs the last card count and focus index, then empties the memory cache.
    DisposableEffect(imageLoader) {
        onDispose {
            MemoryUsageLogger.logEvent(
                context,
                "collection_page_dispose",
                "cards=$cardsCount, focusedIndex=$lastFocusedCardIndex",
            )
            // memoryCache is nullable, so the clear is skipped when the loader has no memory
            // cache.
            imageLoader.memoryCache?.clear()
        }
    }

    // The dialog needs both the flag and non-null filters; the last argument tells it whether the
    // page is currently idle.
    if (showFiltersDialog) {
        val filters = pageState.filters
        if (filters != null) {
            GroupFiltersDialog(
                { showFiltersDialog = false },
                filters,
                { collectionFiltersItem -> viewModel.applyFiltersItem(collectionFiltersItem) },
                filtersDialogScale,
                !pageState.isLoading,
            )
        }
    }

    // The skeleton is used only for a load with no cards yet; loading with cards already shown
    // goes to the content, which adds bottom placeholders instead.
    if (pageState.isLoading && pageState.cards.isEmpty()) {
        CollectionPageLoading(
            modifier = modifier,
            columns = CARDS_IN_ROW,
            cardWidth = cardWidth,
            cardHeight = cardHeight,
            chipHeight = chipHeight,
            titleHeight = titleHeight,
            spacing = gridSpacing,
            shape = shape,
        )
        return
    }

    // Checked after the loading branch, so a page that is loading and has no cards shows the
    // skeleton rather than the empty message.
    if (pageState.isEmptyPage) {
        // Centers the empty message vertically on the screen height.
        EmptySection(
            modifier
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // With a 1080px screen and a 200px message, top is 440. A message taller than
                    // the screen gives a negative value, which is clamped to 0.
                    val top = (screenHeightPx - placeable.height) / 2
                    // Reports the full screen height as its size whatever the incoming constraints
                    // are.
                    layout(constraints.maxWidth, screenHeightPx) {
                        placeable.place(0, top.coerceAtLeast(0))
                    }
                }
                .focusable()
        )
        return
    }

    // Normal path: cards, filters or banners are present, or a reload is still pending.
    CollectionPageContent(
        modifier = modifier,
        state = pageState,
        viewModel = viewModel,
        offset = itemsOffset,
        isLoadingPrevious = isLoadingPrevious,
        columns = CARDS_IN_ROW,
        focusedCardIndex = focusedCardIndex,
        isCardInfoVisible = isCardInfoVisible,
        filtersUiState = filtersUiState,
        bigBannerWidth = bigBannerWidth,
        bigBannerItemWidth = bigBannerItemWidth,
        bigBannerHeight = bigBannerHeight,
        cardWidth = cardWidth,
        cardHeight = cardHeight,
        chipHeight = chipHeight,
        titleHeight = titleHeight,
        gridSpacing = gridSpacing,
        screenHeightPx = screenHeightPx,
        shape = shape,
        router = router,
        context = context,
        imageLoader = imageLoader,
        warningText = warningText,
        backgroundBrush = backgroundBrush,
        overlayBrush = overlayBrush,
        density = density,
        textOffsetPx = textOffsetPx,
        isEmbedded = isEmbedded,
        hasSelectedMenuItem = hasSelectedMenuItem,
        onShowFilters = { showFiltersDialog = true },
    )
}

/**
 * Skeleton grid shaped like the real page: a title-height spacer, a chip-height bar, then card
 * placeholders. It is focusable as a whole so focus has a target while data loads.
 */
@Composable
private fun CollectionPageLoading(
    modifier: Modifier,
    columns: Int,
    cardWidth: Dp,
    cardHeight: Dp,
    chipHeight: Dp,
    titleHeight: Dp,
    spacing: Dp,
    shape: Shape,
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = modifier.fillMaxSize().focusable(),
        contentPadding = PaddingValues(
            horizontal = NewDimens.horizontalPadding,
            vertical = NewDimens.verticalPadding,
        ),
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalArrangement = Arrangement.spacedBy(spacing),
    ) {
        // Fixed keys are used here because the skeleton does not depend on any data.
        fullWidthItem("EMPTY_TITLE") {
            Spacer(Modifier.height(titleHeight))
        }
        fullWidthItem("base_collection_page_filters_loading") {
            BlockPlaceHolder(
                Modifier.fillMaxWidth().height(chipHeight),
                chipHeight,
                false,
                shape = shape,
                scale = ContentScale.Crop,
            )
        }
        // Twenty placeholders fill five full rows at four columns.
        items(20, key = { index -> "base_collection_page_cards_loading_$index" }) {
            BlockPlaceHolder(
                Modifier.width(cardWidth).height(cardHeight),
                cardWidth,
                false,
                shape = shape,
                scale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Builds the focus section list and the grid content in the same order and with the same keys. It
 * then wires positional callbacks for clicks, focus changes, visible indices and edge moves, which
 * translate grid positions into card indices and forward them to the view model.
 */
@Composable
private fun CollectionPageContent(
    modifier: Modifier,
    state: BaseCollectionPageState<*>,
    viewModel: BaseCollectionPageViewModel<*>,
    offset: Int,
    isLoadingPrevious: Boolean,
    columns: Int,
    focusedCardIndex: Int,
    isCardInfoVisible: Boolean,
    filtersUiState: BaseCollectionFiltersUiState,
    bigBannerWidth: Dp,
    bigBannerItemWidth: Dp,
    bigBannerHeight: Dp,
    cardWidth: Dp,
    cardHeight: Dp,
    chipHeight: Dp,
    titleHeight: Dp,
    gridSpacing: Dp,
    screenHeightPx: Int,
    shape: Shape,
    router: Router,
    context: Context,
    imageLoader: ImageLoader,
    warningText: String,
    backgroundBrush: Brush,
    overlayBrush: Brush,
    density: Density,
    textOffsetPx: Float,
    isEmbedded: Boolean,
    hasSelectedMenuItem: Boolean,
    onShowFilters: () -> Unit,
) {
    // Two full rows of placeholders, 8 with four columns.
    val placeholdersCount = columns * 2
    // Same condition as the skeleton branch in the caller; here it picks reload placeholders in
    // place of the empty section.
    val isReloading = state.isLoading && state.cards.isEmpty()

    // The section list is remembered against every value it reads. Its order (big banners, middle
    // banner, title, filters, top placeholders, cards, bottom placeholders) must match the grid
    // content built below.
    val sections = remember(
        state.bigBanners,
        state.middleBanners,
        state.title,
        state.filters,
        filtersUiState,
        isLoadingPrevious,
        state.cards,
        state.isLoading,
        state.hasMore,
        focusedCardIndex,
        offset,
        placeholdersCount,
    ) {
        buildList {
            if (state.bigBanners.isNotEmpty()) {
                // More than one big banner makes the carousel endless.
                val isInfinite = state.bigBanners.size > 1
                // 10000 virtual slots make the carousel wrap, and initialIndex starts focus inside
                // that range so the user can scroll both ways.
                val itemsCount = if (isInfinite) 10000 else state.bigBanners.size
                val initialIndex = if (isInfinite) virtualStartIndex(state.bigBanners.size) else 0
                add(
                    createSection(
                        sectionKey = BIG_BANNERS_SECTION_KEY,
                        columnCount = itemsCount,
                        initialItemIndex = initialIndex,
                        itemKeyForIndex = { index ->
                            val clampedIndex = index.coerceIn(0, itemsCount - 1)
                            val bannerIndex = if (isInfinite) {
                                // Virtual slots map back to real banners by modulo; with 3
                                // banners, slot 7 shows banner 1.
                                clampedIndex % state.bigBanners.size
                            } else {
                                // In the finite case itemsCount equals the list size, so this
                                // clamp leaves the index unchanged.
                                clampedIndex.coerceIn(0, state.bigBanners.lastIndex)
                            }
                            val banner = state.bigBanners[bannerIndex]
                            if (isInfinite) {
                                // The virtual index goes into the key so repeated copies of the
                                // same banner get distinct keys.
                                buildBannerKey(banner as Banner, clampedIndex)
                            } else {
                                // A single banner is keyed by its real index.
                                buildItemKey(banner!!, bannerIndex)
                            }
                        },
                    )
                )
            }
            // Only the first middle banner is used, as a one-column section.
            if (state.middleBanners.isNotEmpty()) {
                add(
                    createSection(
                        sectionKey = MIDDLE_BANNERS_SECTION_KEY,
                        columnCount = 1,
                        itemKeyForIndex = { buildItemKey(state.middleBanners.first()!!, 0) },
                    )
                )
            }
            if (!state.title.isNullOrBlank()) {
                // The title takes an entry in the section list so later sections keep their order;
                // it adds no keyed columns.
                add(createEmptyItem())
            }
            // One column per filter chip. The starting index is clamped into range, so with 5
            // chips a selectedIndex of 7 starts on chip 4.
            if (state.filters != null && filtersUiState.totalCount > 0) {
                add(
                    createSection(
                        sectionKey = FILTERS_SECTION_KEY,
                        columnCount = filtersUiState.totalCount,
                        initialItemIndex = filtersUiState.selectedIndex.coerceIn(0, filtersUiState.totalCount - 1),
                        itemKeyForIndex = { index -> filterKeyAt(filtersUiState, index) },
                    )
                )
            }
            if (isLoadingPrevious) {
                // One entry that holds all top placeholders, matching the LOADING_TOP grid items.
                add(createEmptyItem(placeholdersCount))
            }
            if (state.cards.isNotEmpty()) {
                // Row keys and card keys are built with the window offset. With offset 40 and four
                // columns, local row 2 becomes rowKey(12), and local card 9 is keyed as card 49.
                addAll(
                    buildRowSections(
                        state.cards,
                        columns,
                        CARDS_SECTION_KEY,
                        focusedCardIndex,
                        { row -> rowKey(row + offset / columns) },
                        { item, index -> collectionCardKey(offset + index, item) },
                    )
                )
            } else if (isReloading) {
                // While reloading with no cards, placeholder rows take the place of the card
                // section.
                add(createEmptyItem(placeholdersCount))
            } else {
                add(createEmptyItem())
            }
            // Bottom placeholders appear only while more pages are loading at the end, never at
            // the same time as the top placeholders or a reload.
            if (state.isLoading && state.hasMore && !isLoadingPrevious && !isReloading) {
                add(createEmptyItem(placeholdersCount))
            }
        }
    }

    // Number of grid items placed before the first card.
    val headerItemsCount = remember(
        state.bigBanners,
        state.middleBanners,
        state.title,
        state.filters,
        filtersUiState.totalCount,
        isLoadingPrevious,
        columns,
    ) {
        // Each header block counts as one grid item. For example, big banners, a title, filters
        // and top loading give 3 + 8 = 11.
        var count = if (state.bigBanners.isNotEmpty()) 1 else 0
        if (state.middleBanners.isNotEmpty()) {
            count++
        }
        if (!state.title.isNullOrBlank()) {
            count++
        }
        if (state.filters != null && filtersUiState.totalCount > 0) {
            count++
        }
        if (isLoadingPrevious) count + placeholdersCount else count
    }

    // The key differs per view-model class and title; an absent title contributes nothing.
    val gridKey = "base_collection_page_" + viewModel::class.simpleName + "_" + (state.title ?: "")

    TvFocusableGridScreen(
        modifier,
        gridKey,
        sections,
        { position ->
            when {
                // Big banner click: the virtual index maps to a real banner by modulo, and a
                // single banner always maps to 0.
                position.sectionKey == BIG_BANNERS_SECTION_KEY -> {
                    val bannerIndex = if (state.bigBanners.size > 1) {
                        position.sectionIndex % state.bigBanners.size
                    } else {
                        0
                    }
                    val banner = state.bigBanners.getOrNull(bannerIndex)
                    if (banner != null) {
                        (banner as Banner).handleDeeplink(
                            { _, _ -> },
                            { item -> router.navigateToItem(item) },
                        )
                        // Each click branch returns true when it acted and false when the position
                        // had no matching data.
                        true
                    } else {
                        false
                    }
                }

                position.sectionKey == MIDDLE_BANNERS_SECTION_KEY -> {
                    val banner = state.middleBanners.firstOrNull()
                    if (banner != null) {
                        // A middle banner click always opens the first middle banner as a WithId
                        // target.
                        router.navigateToItem(banner as WithId)
                        true
                    } else {
                        false
                    }
                }

                // Filter chip clicks are resolved by index in handleFilterClicks: open the dialog,
                // clear filters, or pick a quick filter.
                position.sectionKey == FILTERS_SECTION_KEY -> handleFilterClicks(
                    position,
                    filtersUiState,
                    viewModel::selectedQuickFilter,
                    { viewModel.applyCleanFilters() },
                    onShowFilters,
                )

                position.sectionKey.startsWith(CARDS_ROW_KEY_PREFIX) -> {
                    // The converted index is used directly against the loaded list, so getOrNull
                    // returns null for positions outside the window.
                    val cardIndex = toCardIndex(position, columns, offset)
                    val item = state.cards.getOrNull(cardIndex)
                    if (item != null) {
                        // Opens the card with the TV manager data and the menu and embedded flags.
                        // It passes a callback that shows the warning text, and another that
                        // clears the image memory cache with a log entry before and after.
                        openCardItem(
                            item,
                            router,
                            viewModel.loadTvManagerData("all_channels_tv_x", item.contentIdentity),
                            { viewModel.showWarning(warningText) },
                            hasSelectedMenuItem,
                            isEmbedded,
                            {
                                MemoryUsageLogger.logEvent(
                                    context,
                                    "collection_card_click_before_image_cache_clear",
                                    "cards=${state.cards.size}, index=$cardIndex, contentType=${item.contentIdentity.type}",
                                )
                                imageLoader.memoryCache?.clear()
                                MemoryUsageLogger.logEvent(
                                    context,
                                    "collection_card_click_after_image_cache_clear",
                                    "cards=${state.cards.size}, index=$cardIndex, contentType=${item.contentIdentity.type}",
                                )
                            },
                        )
                        true
                    } else {
                        false
                    }
                }

                else -> false
            }
        },
        { position ->
            if (position.sectionKey == FILTERS_SECTION_KEY) {
                // Focusing a filter chip stores its index in the view model.
                viewModel.updateFilterIndex(position.sectionIndex)
            } else if (position.sectionKey.startsWith(CARDS_ROW_KEY_PREFIX)) {
                // Card focus reports both the local and the absolute index (offset plus local),
                // then the local index with the window size.
                val cardIndex = toCardIndex(position, columns, offset)
                viewModel.onFocusedIndexChanged(cardIndex, offset + cardIndex)
                viewModel.onCardFocused(cardIndex, state.cards.size)
            }
        },
        { visibleGridIndices: List<Int> ->
            val visibleCardIndices = visibleGridIndices
                .map { it - headerItemsCount }
                .filter { it >= 0 && it < state.cards.size }
            // Grid indices are shifted by the header count and limited to loaded cards. With 3
            // header items, visible indices 3..10 become cards 0..7, and bottom placeholders past
            // the last card are dropped.
            viewModel.onVisibleIndicesChanged(visibleCardIndices, state.cards.size)
        },
        { direction, position, _ ->
            if (!position.sectionKey.startsWith(CARDS_ROW_KEY_PREFIX)) {
                // Only card rows take part in edge paging.
                false
            } else {
                val cardIndex = toCardIndex(position, columns, offset)
                val row = cardIndex / columns
                when (direction) {
                    TvFocusDirection.Up -> {
                        // Moving up from the first two rows while earlier cards exist or are
                        // loading asks for the previous page and returns true.
                        if (row <= 1 && (isLoadingPrevious || viewModel.hasPreviousPage())) {
                            viewModel.onNearStartReached()
                            true
                        } else {
                            false
                        }
                    }

                    TvFocusDirection.Down -> {
                        // With 10 cards in four columns, card 8 is in row 2, so nextRowStart is
                        // 12, which is at least 10, and paging is triggered.
                        val nextRowStart = (row + 1) * columns
                        // While more cards are loading, any card within one row of the end also
                        // triggers paging; with 10 cards, card 6 qualifies because 6 + 4 >= 10.
                        if (state.isLoading && state.hasMore && cardIndex + columns >= state.cards.size) {
                            viewModel.onNearEndReached()
                            true
                        } else if (nextRowStart >= state.cards.size) {
                            viewModel.onNearEndReached()
                            true
                        } else {
                            false
                        }
                    }

                    // Sideways moves are never handled here.
                    TvFocusDirection.Left, TvFocusDirection.Right -> false
                }
            }
        },
        { direction, position ->
            if (direction == TvFocusDirection.Up && isLoadingPrevious &&
                position.sectionKey.startsWith(CARDS_ROW_KEY_PREFIX)
            ) {
                // Up from the first two card rows returns true only while top placeholders are
                // shown.
                toCardIndex(position, columns, offset) / columns <= 1
            } else if (direction == TvFocusDirection.Down &&
                position.sectionKey.startsWith(CARDS_ROW_KEY_PREFIX)
            ) {
                val cardIndex = toCardIndex(position, columns, offset)
                // A Down move on any card row calls onNearEndReached before returning whether the
                // card sits in the last loaded row.
                viewModel.onNearEndReached()
                (cardIndex / columns + 1) * columns >= state.cards.size
            } else {
                // Every other direction or section returns false.
                false
            }
        },
        TvFocusableGridBehavior.defaultBehavior,
        restoreFocus = true,
        columnsCount = columns,
        verticalArrangement = Arrangement.spacedBy(gridSpacing),
        horizontalArrangement = Arrangement.spacedBy(gridSpacing),
    ) { focusScope ->
        if (state.bigBanners.isNotEmpty()) {
            // Only list entries that are Banner instances are passed to the carousel.
            tvBigBannerSection(
                focusScope,
                BIG_BANNERS_SECTION_KEY,
                0,
                "",
                state.bigBanners.filterIsInstance<Banner>(),
                bigBannerWidth,
                bigBannerHeight,
                bigBannerItemWidth,
                shape,
            )
        }
        if (state.middleBanners.isNotEmpty()) {
            // The first middle banner is cast to Banner for rendering.
            tvMiddleBannerSection(
                focusScope,
                MIDDLE_BANNERS_SECTION_KEY,
                1,
                "",
                state.middleBanners.first() as Banner,
                bigBannerWidth,
                shape,
            )
        }
        if (!state.title.isNullOrBlank()) {
            // The title spans the full grid width at the height used in the layout math.
            fullWidthItem(TITLE_SECTION_KEY) {
                CollectionPageTitle(
                    modifier = Modifier.height(titleHeight),
                    title = state.title.orEmpty(),
                )
            }
        }
        if (state.filters != null && filtersUiState.totalCount > 0) {
            // Filter chips span the full grid width and report focus back to the view model.
            fullWidthItem(FILTERS_SECTION_KEY) {
                CollectionPageFilters(
                    scope = focusScope,
                    filtersUiState = filtersUiState,
                    chipHeight = chipHeight,
                    onItemFocused = { index -> viewModel.updateFilterIndex(index) },
                )
            }
        }
        if (isLoadingPrevious) {
            // Top placeholders use the same count that headerItemsCount adds.
            CollectionPagePlaceholders(LOADING_TOP_SECTION_KEY, placeholdersCount, cardWidth, cardHeight, shape)
        }
        if (state.cards.isNotEmpty()) {
            // The grid item keys use the same collectionCardKey formula as the card row sections,
            // so both sides refer to cards the same way.
            itemsIndexed(
                items = state.cards,
                key = { index, item -> collectionCardKey(offset + index, item) },
            ) { index, item ->
                CollectionPageCard(
                    modifier = Modifier,
                    focusScope = focusScope,
                    item = item,
                    index = index,
                    offset = offset,
                    columns = columns,
                    overlayBrush = overlayBrush,
                    backgroundBrush = backgroundBrush,
                    context = context,
                    isCardInfoVisible = isCardInfoVisible,
                    isEmbedded = isEmbedded,
                    density = density,
                    textOffsetPx = textOffsetPx,
                    cardsUiState = viewModel.cardTickerManager.currentTime,
                )
            }
        } else if (isReloading) {
            // Reload placeholders are keyed separately from the top and bottom sets.
            CollectionPagePlaceholders(CARDS_RELOAD_SECTION_KEY, placeholdersCount, cardWidth, cardHeight, shape)
        } else {
            fullWidthItem("EMPTY_COLLECTIONS") {
                // The empty section fills the rest of the screen. A 540dp screen with a 60dp
                // title, 40dp chips and 16dp spacing leaves 424dp; without a title, only the chip
                // height is subtracted.
                val screenHeight = with(density) { screenHeightPx.toDp() }
                val headerHeight = if (state.title.isNullOrBlank()) chipHeight else titleHeight + chipHeight
                EmptySection(Modifier.height(screenHeight - headerHeight - gridSpacing))
            }
        }
        if (state.isLoading && state.hasMore && !isLoadingPrevious && !isReloading) {
            // Bottom placeholders are shown under the same condition used in the section list.
            CollectionPagePlaceholders(LOADING_BOTTOM_SECTION_KEY, placeholdersCount, cardWidth, cardHeight, shape)
        }
    }
}

/**
 * Adds count placeholder cells, one column each. Keys are the given prefix plus the index, so the
 * top, bottom and reload sets never collide.
 */
private fun LazyGridScope.CollectionPagePlaceholders(
    key: String,
    count: Int,
    width: Dp,
    height: Dp,
    shape: Shape,
) {
    items(
        count = count,
        key = { index -> key + "_" + index },
        span = { GridItemSpan(1) },
    ) {
        BlockPlaceHolder(
            Modifier.width(width).height(height),
            width,
            false,
            shape = shape,
            scale = ContentScale.Crop,
        )
    }
}

/**
 * Derives row, column and keys with the same formulas as the section builder, so each card
 * registers where the focus system expects it. For example, index 6 with four columns is row 1,
 * column 2, and offset 40 moves it to rowKey(11).
 */
@Composable
private fun CollectionPageCard(
    modifier: Modifier,
    focusScope: TvFocusScope,
    item: CardItem,
    index: Int,
    offset: Int,
    columns: Int,
    overlayBrush: Brush,
    backgroundBrush: Brush,
    context: Context,
    isCardInfoVisible: Boolean,
    isEmbedded: Boolean,
    density: Density,
    textOffsetPx: Float,
    cardsUiState: StateFlow<Long>,
) {
    val row = index / columns
    val column = index % columns
    val rowKey = rowKey(row + offset / columns)
    val itemKey = collectionCardKey(offset + index, item)
    FocusedCollectionsItem(
        modifier,
        rowKey,
        column,
        itemKey,
        focusScope,
        context,
        item,
        density,
        overlayBrush,
        backgroundBrush,
        textOffsetPx,
        isCardInfoVisible,
        cardsUiState,
        isCategoryPage = true,
        isPlayerMode = isEmbedded,
    )
}

/**
 * Draws the filter chip row for the filters focus section and reports the focused chip index back
 * through onItemFocused.
 */
@Composable
private fun CollectionPageFilters(
    modifier: Modifier = Modifier,
    scope: TvFocusScope,
    filtersUiState: BaseCollectionFiltersUiState,
    chipHeight: Dp,
    onItemFocused: (Int) -> Unit,
) {
    // Draws nothing when the filter state holds no filters.
    val filters = filtersUiState.filters ?: return
    // Row items are rebuilt only when the filter UI state changes.
    val rowItems = remember(filtersUiState) { buildFilterRows(filtersUiState) }
    Row(modifier = modifier.fillMaxWidth().tvFocusSection(scope, FILTERS_SECTION_KEY)) {
        TvFocusableRow(
            scope,
            FILTERS_SECTION_KEY,
            rowItems,
            { item, _ -> filterKey(item as CollectionFilterRowItem) },
            contentPadding = PaddingValues(horizontal = NewDimens.horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(NewDimens.chipSpacing),
            verticalAlignment = Alignment.CenterVertically,
            onFocusedItemChanged = onItemFocused,
        ) { item, _, isFocused ->
            when (item) {
                // The expand chip opens the filters dialog when clicked.
                CollectionFilterRowItem.Expand -> {
                    Box {
                        NewChip(
                            selected = false,
                            focused = isFocused,
                            text = null,
                            height = chipHeight,
                            iconRes = R.drawable.x,
                        )
                        // Counts selected options across option groups; for example, groups with 1
                        // and 2 selections give 3.
                        val selectedOptionsCount = filters.filters
                            .filterIsInstance<CollectionFilter.OptionsGroup>()
                            .sumOf { it.selectedOptions.size }
                        // Badge marks that some dialog filters are selected.
                        if (selectedOptionsCount > 0) {
                            Box(
                                Modifier
                                    .align(Alignment.TopEnd)
                                    .offset(NewDimens.smallPadding, -NewDimens.smallPadding)
                                    .size(NewDimens.badgeSize)
                                    .clip(CircleShape)
                                    .background(FilterBadgeColor)
                            )
                        }
                    }
                }

                // The clear chip is icon-only and never shows as selected.
                CollectionFilterRowItem.Clear -> {
                    NewChip(
                        selected = false,
                        focused = isFocused,
                        text = null,
                        height = chipHeight,
                        iconRes = R.drawable.n,
                    )
                }

                is CollectionFilterRowItem.Quick -> {
                    // Quick chips show their name and reflect the filter's own selected flag.
                    NewChip(
                        selected = item.filter.isSelected,
                        focused = isFocused,
                        text = item.filter.name,
                        height = chipHeight,
                    )
                }
            }
        }
    }
}

/**
 * Section title in bold 40sp, limited to two lines with an ellipsis.
 */
@Composable
private fun CollectionPageTitle(
    modifier: Modifier = Modifier,
    title: String,
) {
    SectionTitle(
        modifier,
        title,
        FontWeight.Bold,
        40.sp,
        color = sectionTitleColor,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Fills the space it is given, takes focus, and centers the empty-state string.
 */
@Composable
private fun EmptySection(modifier: Modifier = Modifier) {
    val text = stringResource(R.string.e1)
    Box(
        modifier = modifier.fillMaxSize().focusable(),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            Modifier.align(Alignment.Center),
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/**
 * Maps a filter chip index to an action and returns true if one ran. With both expand and clear
 * chips, index 0 opens the dialog, index 1 clears, and later indices minus baseOffset select quick
 * filters.
 */
private fun handleFilterClicks(
    position: TvFocusPosition,
    filtersUiState: BaseCollectionFiltersUiState,
    onQuickFilterSelected: (CollectionFilter.Quick) -> Unit,
    onClearSelected: () -> Unit,
    onExpandSelected: () -> Unit,
): Boolean {
    // The expand chip goes first, the clear chip follows it; both are optional.
    val expandIndex = if (filtersUiState.hasExpand) 0 else -1
    var clearIndex = -1
    if (filtersUiState.hasExpand && filtersUiState.hasClear) {
        clearIndex = 1
    } else if (!filtersUiState.hasExpand && filtersUiState.hasClear) {
        clearIndex = 0
    }
    val sectionIndex = position.sectionIndex
    // Without an expand chip expandIndex stays -1, which no chip index equals.
    if (sectionIndex == expandIndex) {
        onExpandSelected()
        return true
    }
    if (sectionIndex == clearIndex) {
        // The clear chip is handled only when hasClear is true; otherwise its index is not
        // handled.
        if (filtersUiState.hasClear) {
            onClearSelected()
            return true
        }
        return false
    }
    // With baseOffset 2, chip index 3 selects quick filter 1. Indices outside the list give null
    // and return false.
    val quickFilterIndex = position.sectionIndex - filtersUiState.baseOffset
    val quickFilter = filtersUiState.filters?.quickFilters?.getOrNull(quickFilterIndex)
    if (quickFilter != null) {
        onQuickFilterSelected(quickFilter)
        return true
    }
    return false
}
