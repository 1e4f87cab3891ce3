/*
 * Shows a TV page of content blocks for one page id and sends item clicks to navigation.
 * NewBlocksPage gets a page-scoped BlockPageViewModel, collects its page and config state together
 * with the menu state, and picks one of three views: a subpage list, a loading shimmer, or the
 * focusable block feed. NewBlocksContent turns every loaded block into a focus-grid section;
 * banner blocks with more than one item become circular rows with many virtual columns. Clicks
 * from both views go through openBlock, which hands BlockPageHelper callbacks that open the TV
 * page, start the player, or show a warning. findPage searches the menu tree for the entry whose
 * id matches.
 */
package by.a1.androidTv.newscreens.newblocks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.R
import by.a1.androidTv.main.LocalMenuUiController
import by.a1.androidTv.main.MenuMode
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.focussystem.data.TvFocusDirection
import by.a1.androidTv.newscreens.focussystem.data.TvFocusableGridBehavior
import by.a1.androidTv.newscreens.focussystem.helper.createSection
import by.a1.androidTv.newscreens.focussystem.ui.TvFocusableGridScreen
import by.a1.androidTv.newscreens.focussystem.ui.buildBannerKey
import by.a1.androidTv.newscreens.focussystem.ui.buildItemKey
import by.a1.androidTv.newscreens.focussystem.ui.tvBlockSection
import by.a1.androidTv.newscreens.focussystem.ui.virtualStartIndex
import by.a1.androidTv.newscreens.helper.BlockPageHelper
import by.a1.androidTv.newscreens.helper.LocalLowRamDevice
import by.a1.androidTv.newscreens.menu.ReportScreenReady
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiBlockState
import by.a1.androidTv.newscreens.newblocks.data.blockKey
import by.a1.androidTv.newscreens.newblocks.data.blockRowItems
import by.a1.androidTv.newscreens.newblocks.viewmodel.BlockPageViewModel
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.common.cleanarchitecture.domain.model.page.PageBlockType
import by.a1.common.cleanarchitecture.domain.model.page.findPage
import by.a1.common.content.ContentType
import by.a1.common.features.difflist.WithId
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.primaryGradientBrush
import by.a1.uikit.theme.secondaryGradientBrush

/**
 * Клик по элементу блока на экране блоков.
 */
internal fun openBlock(
    router: Router,
    hasTvItem: Boolean,
    viewModel: BlockPageViewModel,
    warningMessage: String,
    item: WithId,
    block: UiBlock,
) {
    // BlockPageHelper picks the action for the item. The callbacks decide where it leads: a TV
    // page URL built from the slug, a full-screen player for the group, channel and EPG ids the
    // view model loads, or a warning dialog with the text already resolved.
    BlockPageHelper.onItemClick(
        item = item,
        router = router,
        block = block,
        isTvMode = hasTvItem,
        openTvPage = { slug -> router.navigateToTv(viewModel.buildTvUrl(slug), null, null, false) },
        openTvPlayer = { _, contentIdentity, slug ->
            val tvData = viewModel.loadTvManagerData(slug, contentIdentity)
            router.navigateToTv(
                groupId = tvData.groupId,
                channelId = tvData.channelId,
                epgId = tvData.epgId,
                needPlayFullScreen = true
            )
        },
        showErrorDialog = {
            viewModel.showWarning(warningMessage)
        }
    )
}

/**
 * Экран блоков страницы [pageId].
 */
@Composable
internal fun NewBlocksPage(
    rootNavController: NavHostController,
    pageId: String,
    forceReloadKey: Int = 0,
    onForceReloadHandled: (Int) -> Unit = {}
) {
    // The key is pageId, so each page gets its own view model inside the current store owner. The
    // factory runs only when no view model exists yet for that key.
    val viewModel: BlockPageViewModel = viewModel<BlockPageViewModel>(
        key = pageId,
        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
        factory = viewModelFactory {
            initializer {
                BlockPageViewModel(pageId = pageId)
            }
        }
    )
    // The gradients are remembered so every recomposition passes the same Brush instances down.
    val gradientBrushPrimary = remember { primaryGradientBrush }
    val gradientBrushSecondary = remember { secondaryGradientBrush }
    val shape = MaterialTheme.shapes.medium
    val configStateFlow = viewModel.configFlow.collectAsStateWithLifecycle()
    val pageState = viewModel.pageState.collectAsStateWithLifecycle()
    val blocks = pageState.value.uiBlocks
    val isLowRamDevice = LocalLowRamDevice.current
    val router = LocalRouter.current

    val menuController = LocalMenuUiController.current
    val menuState = menuController.state.collectAsStateWithLifecycle()
    // This is true when any menu entry is a TV page, and it is passed to the click handler as TV
    // mode.
    val hasTvItem = menuController.items.any { it.isTvPage }

    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    // Banner size follows the screen width. For a 960dp screen the banner is 768dp wide, its
    // height is 768dp divided by the 21x9 ratio, and the wide banner is 816dp.
    val bannerWidthDp = remember(screenWidthDp) { screenWidthDp.dp * 0.8f }
    val bannerHeightDp = remember(bannerWidthDp) { bannerWidthDp / ImageAspectRatio.R21X9.ratio }
    val wideBannerWidthDp = remember(screenWidthDp) { screenWidthDp.dp * 0.85f }

    // The string is resolved here in composition because openBlock is a plain function and cannot
    // read resources.
    val warningMessage = stringResource(R.string.a0)

    // This runs on first composition with key 0 and again whenever the key changes. The selected
    // index always takes the key, but only a positive key is reported back as handled.
    LaunchedEffect(forceReloadKey) {
        viewModel.setSelectedIndex(forceReloadKey)
        if (forceReloadKey > 0) onForceReloadHandled(forceReloadKey)
    }

    // Collection restarts only when the view model instance changes. Each slug event becomes a
    // route navigation.
    LaunchedEffect(viewModel) {
        viewModel.slugEventsShared.collect { slugEvent ->
            router.navigateToRoute(slugEvent)
        }
    }

    val availableBlocks = remember(blocks) {
        // Only usable blocks reach the feed. A block must be loaded, have a content row, and have
        // at least one row item.
        blocks.filter { it.state == UiBlockState.LOADED && it.contentRow != null && it.blockRowItems().isNotEmpty() }
    }

    val hasSubpageBlocks = remember(blocks) {
        blocks.any { it.isSubpage }
    }
    val pageMenuItem = remember(menuController.items, pageId) {
        findPage(menuController.items, pageId)
    }
    // A missing menu entry or an empty subpage list both give false.
    val isSubPageItem = remember(pageMenuItem) { pageMenuItem?.subpages?.isNotEmpty() == true }

    // An empty block list never counts as ready, so an empty page does not signal readiness.
    val blocksAreReady = remember(blocks) { blocks.isNotEmpty() && blocks.all { it.state == UiBlockState.LOADED } }
    // Сообщаем VM, что все блоки загружены
    LaunchedEffect(blocksAreReady) {
        // The view model hears about readiness only when the flag turns true, not when it turns
        // back to false.
        if (blocksAreReady) viewModel.notifyBlocksReady()
    }

    // Пока страница грузится или у страницы с подстраницами ещё нет блоков, показываем shimmer
    val hasContentToShow = blocks.isNotEmpty() || !isSubPageItem
    // Example: a page whose menu entry has subpages and no blocks yet shows the subpage shimmer. A
    // page without subpages and no blocks falls through to the block shimmer branch below.
    if (pageState.value.blockSubpageIsLoading || !hasContentToShow) {
        BlockSubpagesShimmer(3)
        return
    }

    when {
        // Subpage blocks win over normal content. Blocks without a pageItem are dropped, and each
        // remaining block is paired with its item.
        hasSubpageBlocks -> {
            val subpages = blocks.filter { it.isSubpage }.mapNotNull { block -> block.pageItem?.let { block to it } }
            BlockSubpagesContent(
                pageId,
                viewModel,
                subpages,
                menuState.value.mode != MenuMode.EXPANDED,
                menuState.value.mode != MenuMode.EXPANDED && !menuState.value.isInputLocked,
                gradientBrushSecondary,
                shape,
                { (block, item) ->
                    openBlock(router, hasTvItem, viewModel, warningMessage, item, block)
                },
                { menuController.expand() }
            )
            // The screen is reported ready only from the two content branches, never while a
            // shimmer is showing.
            ReportScreenReady(rootNavController, pageId, true)
        }
        // The block shimmer covers both cases: some block still loading, or every loaded block
        // filtered out.
        !blocksAreReady || availableBlocks.isEmpty() -> {
            BlocksPageShimmer(
                NewDimens.dp12.dp,
                bannerHeightDp,
                wideBannerWidthDp,
                shape,
                isLowRamDevice
            )
        }
        else -> {
            NewBlocksContent(
                pageId = pageId,
                blocks = availableBlocks,
                viewModel = viewModel,
                isConfigLoaded = configStateFlow.value,
                bannerWidth = bannerWidthDp,
                bannerHeight = bannerHeightDp,
                wideBannerWidth = wideBannerWidthDp,
                gradientBrushPrimary = gradientBrushPrimary,
                gradientBrushSecondary = gradientBrushSecondary,
                shape = shape,
                trapFocus = menuState.value.mode != MenuMode.EXPANDED,
                restoreFocus = menuState.value.mode != MenuMode.EXPANDED && !menuState.value.isInputLocked,
                onBlockItemClick = { item, block, _ ->
                    openBlock(router, hasTvItem, viewModel, warningMessage, item, block)
                },
                onExitLeft = { menuController.expand() }
            )
            ReportScreenReady(rootNavController, pageId, true)
        }
    }
}

/**
 * Вертикальная лента загруженных блоков страницы с фокус-навигацией.
 */
@Composable
private fun NewBlocksContent(
    pageId: String,
    blocks: List<UiBlock>,
    viewModel: BlockPageViewModel,
    isConfigLoaded: Boolean,
    bannerWidth: Dp,
    bannerHeight: Dp,
    wideBannerWidth: Dp,
    gradientBrushPrimary: Brush,
    gradientBrushSecondary: Brush,
    shape: Shape,
    trapFocus: Boolean,
    restoreFocus: Boolean,
    onBlockItemClick: (WithId, UiBlock, Int) -> Unit,
    onExitLeft: () -> Unit
) {
    val density = LocalDensity.current
    val isLowRamDevice = LocalLowRamDevice.current
    val menuController = LocalMenuUiController.current
    val spacing = with(density) { 8.sp.toPx() }

    // Есть ли среди элементов блоков карточки каналов или программ
    val hasChannelsInBlocks = remember(blocks) {
        // Only CardItem elements of the channel or program-event type count here. Banners and
        // other items are ignored.
        blocks.flatMap { it.blockRowItems() }.any {
            it is CardItem &&
                (it.contentIdentity.type == ContentType.CHANNELS || it.contentIdentity.type == ContentType.PROGRAM_EVENTS)
        }
    }

    // Баннерные блоки с несколькими элементами прокручиваются по кругу
    val sections = remember(blocks) {
        blocks.map { block ->
            val items = block.blockRowItems()
            // A banner block with a single item stays a normal, non-circular row.
            val isBannerBlock = block.pageBlock.type in setOf(PageBlockType.BIG_BANNERS_BLOCK, PageBlockType.BANNERS_BLOCK)
                && items.size > 1
            // A circular banner row gets 10000 virtual columns and starts at an index from
            // virtualStartIndex, so focus can move in both directions for a long time before
            // hitting an end.
            val itemsCount = if (isBannerBlock) 10000 else items.size
            val initialItem = if (isBannerBlock) virtualStartIndex(items.size) else 0
            val isSectionCircular = isBannerBlock
            createSection(
                sectionKey = block.blockKey(),
                columnCount = itemsCount,
                initialItemIndex = initialItem,
                itemKeyForIndex = { index ->
                    val realIdx = index.coerceIn(0, itemsCount - 1)
                    val itemIdx = if (isBannerBlock) realIdx % items.size else realIdx.coerceIn(0, items.lastIndex)
                    val banner = items[itemIdx] as? Banner
                    if (isBannerBlock && banner != null) buildBannerKey(banner, realIdx)
                    else buildItemKey(items[itemIdx], itemIdx)
                }
            )
        }
    }

    // Тикер карточек работает, только если на экране есть каналы или программы
    DisposableEffect(viewModel, hasChannelsInBlocks) {
        // The ticker runs only while channel or program cards are present. onDispose stops it when
        // the screen leaves or before the effect runs again with a new flag.
        if (hasChannelsInBlocks) viewModel.cardTickerManager.start() else viewModel.cardTickerManager.stop()
        onDispose { viewModel.cardTickerManager.stop() }
    }

    // The screen key includes pageId, so focus state is kept apart for each page.
    TvFocusableGridScreen(
        screenKey = "blocks_$pageId",
        sections = sections,
        onItemClick = { position ->
            blocks.getOrNull(position.sectionIndex)?.let { block ->
                val items = block.blockRowItems()
                val isBannerBlock = block.pageBlock.type in setOf(PageBlockType.BIG_BANNERS_BLOCK, PageBlockType.BANNERS_BLOCK)
                    && items.size > 1
                // The section index matches the block index because sections and content are both
                // built from blocks in the same order. Banner rows wrap the virtual index back to
                // a real item. Other rows look up the item by its key and fall back to the raw
                // index.
                val itemIndex = if (isBannerBlock) {
                    position.itemIndex % items.size
                } else {
                    items.withIndex().firstOrNull { (idx, item) ->
                        buildItemKey(item, idx) == position.itemKey
                    }?.index ?: position.itemIndex
                }
                // Returns true once an item is handled. A missing block or item returns false so
                // the grid can treat the click as unhandled.
                items.getOrNull(itemIndex)?.let { item ->
                    if (item is CallToActionBanner) {
                        // Call-to-action banners go to the view model instead of the regular block
                        // click path.
                        viewModel.openCallToAction(item)
                    } else {
                        onBlockItemClick(item, block, itemIndex)
                    }
                    true
                } ?: false
            } ?: false
        },
        onNoTarget = { direction, position ->
            if (direction == TvFocusDirection.Left &&
                position.itemIndex == 0 &&
                menuController.state.value.mode == MenuMode.COLLAPSED
            ) {
                // Pressing left from the first column while the menu is collapsed opens the menu
                // and consumes the key.
                onExitLeft()
                true
            } else {
                false
            }
        },
        focusBehavior = TvFocusableGridBehavior.restoreCenterBehavior,
        trapFocus = trapFocus,
        restoreFocus = restoreFocus,
        content = { focusScope ->
            blocks.forEachIndexed { index, block ->
                val items = block.blockRowItems()
                // Each block is emitted as one section at the same index as in sections, which
                // keeps focus positions and rendered rows aligned.
                tvBlockSection(
                    focusScope,
                    block.blockKey(),
                    index,
                    block,
                    items,
                    isConfigLoaded,
                    gradientBrushPrimary,
                    gradientBrushSecondary,
                    shape,
                    density,
                    spacing,
                    bannerWidth,
                    bannerHeight,
                    wideBannerWidth,
                    viewModel.cardTickerManager.currentTime,
                    isLowRamDevice,
                    viewModel.wasSignedIn
                )
            }
        }
    )
}

/**
 * The menu item with [pageId], searched depth-first through the items and their subpages.
 */
fun findPage(items: List<PageMenuItem>, pageId: String): PageMenuItem? {
    // The search is depth-first in list order, so the first match found wins, including one nested
    // under an earlier sibling. An empty list or no match gives null.
    for (item in items) {
        if (item.id == pageId) return item
        findPage(item.subpages, pageId)?.let { return it }
    }
    return null
}
