/*
 * Builds the focus-aware rows of a TV page grid from page blocks: big-banner carousels, single
 * middle and call-to-action banners, and ordinary card rows. tvBlockSection picks a section
 * builder from the block type, and each builder adds grid items through the focus helpers so the
 * shared focus controller can track and restore the focused section and item. The banner carousel
 * loops over a large fixed index range. It registers a provider of its scroll state with the
 * scope, recentres or restores its row when focus or focus reason changes, and, while focused,
 * moves focus to the next banner after each banner's delay.
 */
package by.a1.androidTv.newscreens.focussystem.ui

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.banners.BigBannerCard as BigBanner
import by.a1.androidTv.newscreens.banners.CallToActionBanner as CallToActionBannerView
import by.a1.androidTv.newscreens.banners.MiddleBanner
import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition
import by.a1.androidTv.newscreens.focussystem.data.TvFocusReason
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionState
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusSection
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItem
import by.a1.androidTv.newscreens.focussystem.helper.fullWidthItem
import by.a1.androidTv.newscreens.helper.LocalLowRamDevice
import by.a1.androidTv.newscreens.helper.toImageAspectRatio
import by.a1.androidTv.newscreens.helper.getBlockSize
import by.a1.androidTv.newscreens.newblocks.BlockItem
import by.a1.androidTv.newscreens.newblocks.BlockPlaceHolder
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.domain.model.page.PageBlockType
import by.a1.common.content.base.HasMoreItem
import by.a1.common.content.series.items.SeasonItem
import by.a1.common.features.difflist.WithId
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.ignoreParentHorizontalPadding

import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow

private const val VIRTUAL_STEP = 5_000

// Banners repeat over a virtual range of VIRTUAL_STEP * 2 items; the start is
// placed near its middle and aligned to the first banner.
fun virtualStartIndex(itemCount: Int): Int {
    if (itemCount <= 0) return 0
    // Subtracting the remainder lands on a multiple of itemCount, so the start index maps to
    // banner 0. With 3 banners, 5000 % 3 = 2, giving 4998 and 4998 % 3 = 0. An empty or negative
    // count returns 0 instead of dividing by zero.
    return VIRTUAL_STEP - (VIRTUAL_STEP % itemCount)
}

/**
 * The virtual index is part of the key because the same banner appears many times across the
 * looping range, and lazy-list keys must be unique.
 */
fun buildBannerKey(item: Banner, index: Int): String = "${item.id}_$index"

/**
 * Only HasMoreItem keys use index. CardItem keys carry the content type so cards of different
 * types with equal ids do not collide. Unmatched items fall back to their hash code, so equal
 * items get the same key.
 */
fun buildItemKey(item: Any, index: Int): String {
    return when (item) {
        is CardItem -> "${item.contentIdentity.type}_${item.id}"
        is CallToActionBanner -> item.id
        is Banner -> item.id
        is SeasonItem -> item.id
        is HasMoreItem -> "more_${item.cardsContext.value}_${item.cardLayoutType}_$index"
        else -> item.hashCode().toString()
    }
}

/**
 * Adds nothing for an empty list, and a static single-item section for one banner. Two or more
 * banners get a looping, auto-advancing carousel.
 */
fun LazyGridScope.tvBigBannerSection(
    scope: TvFocusScope,
    sectionKey: String,
    sectionIndex: Int,
    title: String,
    items: List<Banner>,
    bannerHeight: Dp,
    indicatorSpaceHeight: Dp,
    bannerWidth: Dp,
    shape: Shape,
) {
    if (items.isEmpty()) return

    if (items.size == 1) {
        val item = items.first()
        val indicatorWidth = NewDimens.blockTopPadding
        val indicatorHeight = NewDimens.blockBottomPadding
        // The image height comes from the width and the R21X9 ratio. The padding is added on top
        // in the Box height, so it does not shrink the banner.
        val internalHeight = bannerWidth / ImageAspectRatio.R21X9.ratio
        tvFocusableSingleItemSection(scope, sectionKey, sectionIndex, title, buildItemKey(item, 0)) { isSectionFocused ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(internalHeight + indicatorWidth + indicatorHeight)
                    .padding(top = indicatorWidth, bottom = indicatorHeight),
                contentAlignment = Alignment.Center,
            ) {
                BigBanner(
                    Modifier.fillMaxSize(),
                    item.id,
                    item.imageUrl ?: "",
                    bannerWidth,
                    shape,
                    false,
                    isSectionFocused,
                )
            }
        }
        return
    }

    fullWidthItem(sectionKey) {
        // The row state survives recomposition and saved-state restore per sectionKey. On first
        // creation it starts from the controller's saved position, or index 0 with no offset when
        // none is stored.
        val savedState = scope.focusController.getSectionState(sectionKey)
        val rowState = rememberSaveable(
            sectionKey,
            saver = LazyListState.Saver,
            init = { LazyListState(savedState?.firstVisibleItemIndex ?: 0, savedState?.firstVisibleItemScrollOffset ?: 0) }
        )

        val isLowRamDevice = LocalLowRamDevice.current

        val focusedPosition = scope.focusController.focusedPosition
        // An anchor position in this section wins over the live focused position. Positions
        // belonging to other sections are ignored.
        val effectivePosition = scope.focusController.anchorPosition
            ?.takeIf { it.sectionKey == sectionKey }
            ?: focusedPosition?.takeIf { it.sectionKey == sectionKey }

        // A stored index is clamped into the 0..9999 virtual range. With no position for this
        // section, the carousel starts at the banner-aligned middle index.
        val activeVirtualIndex = effectivePosition?.itemIndex?.coerceIn(0, VIRTUAL_STEP * 2 - 1)
            ?: virtualStartIndex(items.size)

        // The provider lambda is registered only once by the DisposableEffect, so it reads the
        // index through this state to always report the latest value.
        val activeIndexState = rememberUpdatedState(activeVirtualIndex)
        // Both the scope and the focused position must point here. A stale focusedPosition for
        // this section while the scope is unfocused does not count.
        val sectionHasFocus = scope.isFocused() && focusedPosition?.sectionKey == sectionKey

        // The controller can ask for this row's scroll position and focused index while the row is
        // composed. Unregistering on dispose stops it from reading a row that has left
        // composition. A new rowState re-registers the provider.
        DisposableEffect(sectionKey, scope, rowState) {
            scope.registerSectionProvider(sectionKey) {
                TvFocusSectionState(
                    firstVisibleItemIndex = rowState.firstVisibleItemIndex,
                    firstVisibleItemScrollOffset = rowState.firstVisibleItemScrollOffset,
                    focusedItemIndex = activeIndexState.value,
                )
            }
            onDispose {
                scope.unregisterSectionProvider(sectionKey)
            }
        }

        Column(
            modifier = Modifier.tvFocusSection(scope, sectionKey),
            verticalArrangement = Arrangement.Top,
        ) {
            title.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.titleLarge,
                )
            }

            // The row offsets the parent's horizontal screen padding and puts the same padding
            // back as content padding. focusGroup keeps the banners together as one focus group
            // for directional moves.
            LazyRow(
                modifier = Modifier
                    .ignoreParentHorizontalPadding(NewDimens.screenHorizontalPadding)
                    .fillMaxWidth()
                    .height(indicatorSpaceHeight + NewDimens.bannerRowExtraHeight)
                    .padding(top = NewDimens.blockTopPadding, bottom = NewDimens.blockBottomPadding)
                    .focusGroup(),
                state = rowState,
                contentPadding = PaddingValues(horizontal = NewDimens.screenHorizontalPadding),
                horizontalArrangement = Arrangement.spacedBy(NewDimens.itemsSpacing),
            ) {
                // The virtual count is 10000, and each index maps back to a real banner by modulo.
                // With 3 banners, index 4999 shows banner 1.
                items(
                    count = VIRTUAL_STEP * 2,
                    key = { virtualIndex ->
                        buildBannerKey(items[virtualIndex % items.size], virtualIndex)
                    },
                ) { virtualIndex ->
                    val item = items[virtualIndex % items.size]
                    val itemKey = buildBannerKey(item, virtualIndex)
                    // Focus is matched by the virtual key, so only the one focused copy of a
                    // repeated banner is highlighted.
                    val isItemFocused = scope.isFocusedItem(sectionKey, itemKey)
                    Box(
                        modifier = Modifier.tvFocusableItem(scope, sectionKey, sectionIndex, itemKey, virtualIndex),
                    ) {
                        BigBanner(
                            id = item.id,
                            imageUrl = item.imageUrl ?: "",
                            width = bannerWidth,
                            shape = shape,
                            isFocused = isItemFocused,
                        )
                    }
                }
            }
        }

        // This effect reruns whenever the active index, banner count, section focus or focus
        // reason changes. The frame wait lets the row lay out before it is scrolled.
        LaunchedEffect(sectionKey, activeVirtualIndex, items.size, sectionHasFocus, scope.focusController.focusReason) {
            if (activeVirtualIndex < 0) return@LaunchedEffect
            // A Restore puts back the saved scroll position and returns early, so it neither
            // recentres nor overwrites the saved state. With no saved state, it falls through to
            // the focused path.
            if (scope.focusController.focusReason == TvFocusReason.Restore) {
                val saved = scope.focusController.getSectionState(sectionKey)
                if (saved != null) {
                    awaitFrame()
                    restoreFocusedItemOffset(rowState, saved, VIRTUAL_STEP * 2 - 1)
                    return@LaunchedEffect
                }
            }
            // Centering and saving happen only while this section holds focus, so an unfocused
            // carousel keeps its scroll position.
            if (!sectionHasFocus) return@LaunchedEffect

            awaitFrame()
            scrollToItemCentered(rowState, activeVirtualIndex)
            // The position is saved after scrolling, so it matches what is on screen for a later
            // Restore.
            scope.focusController.updateSectionState(
                sectionKey = sectionKey,
                state = TvFocusSectionState(
                    firstVisibleItemIndex = rowState.firstVisibleItemIndex,
                    firstVisibleItemScrollOffset = rowState.firstVisibleItemScrollOffset,
                    focusedItemIndex = activeVirtualIndex,
                )
            )
        }

        // Moves focus to the next banner after the current banner's delay.
        LaunchedEffect(sectionHasFocus, activeVirtualIndex, items) {
            if (!sectionHasFocus) return@LaunchedEffect
            if (activeVirtualIndex < 0) return@LaunchedEffect
            // Low-RAM devices never auto-advance.
            if (isLowRamDevice) return@LaunchedEffect
            // A banner without rotationDelayMs stops auto-advance while it is active.
            val delayMs = items[activeVirtualIndex % items.size].rotationDelayMs ?: return@LaunchedEffect

            delay(delayMs)

            // At the last virtual index, the carousel wraps back to the middle start index instead
            // of running past the item count. With 4 banners, 9999 (banner 3) is followed by 5000
            // (banner 0).
            val nextPos = if (activeVirtualIndex >= VIRTUAL_STEP * 2 - 1) {
                virtualStartIndex(items.size)
            } else {
                activeVirtualIndex + 1
            }
            val nextItem = items[nextPos % items.size]

            // The focus reason is changed before the focus request, so the recentring effect takes
            // its non-Restore path for the new index. The changed index then restarts this effect,
            // which keeps the rotation going.
            scope.focusController.applyFocusReason(TvFocusReason.UserHorizontal)
            val nextPosition = TvFocusPosition(
                sectionKey = sectionKey,
                sectionIndex = sectionIndex,
                itemKey = buildBannerKey(nextItem, nextPos),
                itemIndex = nextPos,
            )
            // The controller's position is updated first, then Compose focus is moved to the
            // matching item.
            scope.focusController.requestFocus(nextPosition)
            scope.requestItemFocus(nextPosition)
        }
    }
}

/**
 * Chooses a section builder by block type. For banner types, sidePadding is passed as the banner
 * width and cardsSpace as the indicator height.
 */
fun LazyGridScope.tvBlockSection(
    scope: TvFocusScope,
    sectionKey: String,
    gridIndex: Int,
    block: UiBlock,
    items: List<WithId>,
    shouldAutoScroll: Boolean,
    activeGradient: Brush,
    overlayGradient: Brush,
    shape: Shape,
    density: Density,
    firstVisibleItemWidth: Float,
    cardHeight: Dp,
    cardsSpace: Dp,
    sidePadding: Dp,
    animatedProgress: StateFlow<Long>,
    isFocusBlock: Boolean,
    humanKey: Boolean,
) {
    when (block.pageBlock.type) {
        PageBlockType.BIG_BANNERS_BLOCK, PageBlockType.BANNERS_BLOCK -> tvBigBannerSection(
            scope = scope,
            sectionKey = sectionKey,
            sectionIndex = gridIndex,
            title = block.title,
            items = items.filterIsInstance<Banner>(),
            bannerHeight = cardHeight,
            indicatorSpaceHeight = cardsSpace,
            bannerWidth = sidePadding,
            shape = shape,
        )
        PageBlockType.MIDDLE_BANNERS_BLOCK -> tvMiddleBannerSection(
            scope = scope,
            sectionKey = sectionKey,
            gridIndex = gridIndex,
            title = block.title,
            item = items.filterIsInstance<Banner>().firstOrNull() ?: return,
            bannerHeight = cardHeight,
            shape = shape,
        )
        PageBlockType.CALL_TO_ACTION_BLOCK -> tvCallToActionSection(
            scope = scope,
            sectionKey = sectionKey,
            gridIndex = gridIndex,
            title = block.title,
            item = items.filterIsInstance<CallToActionBanner>().firstOrNull() ?: return,
            bannerHeight = cardHeight,
            shape = shape,
        )
        else -> {
            // The anchor position takes priority over the remembered position when deciding which
            // sections are near focus.
            val focusPosition = scope.focusController.anchorPosition
                ?: scope.focusController.rememberedPosition
            val focusIndex = focusPosition?.sectionIndex
            // Only sections near the focused one render full content; others show placeholders.
            val shouldCalculate = if (!isFocusBlock) {
                true
            } else if (focusIndex != null) {
                kotlin.math.abs(gridIndex - focusIndex) <= 2
            } else {
                gridIndex <= 4
            }
            val itemWidth = block.pageBlock.getBlockSize().dp
            // Card height follows from the block's size and its image aspect ratio, so
            // placeholders and real cards share one geometry.
            val itemHeight = itemWidth / block.pageBlock.toImageAspectRatio().ratio

            tvFocusableRowSection(
                scope,
                sectionKey,
                gridIndex,
                block.title,
                items,
                ::buildItemKey,
            ) { item, _, isFlowEnabled ->
                if (shouldCalculate || isFlowEnabled) {
                    BlockItem(
                        item = item as WithId,
                        isFocused = isFlowEnabled,
                        useDetailedCard = block.pageBlock is PageBlock.ContinueWatching,
                        cardWidth = itemWidth,
                        cardHeight = itemHeight,
                        flow = animatedProgress,
                        overlayGradient = overlayGradient,
                        activeGradient = activeGradient,
                        isActive = shouldAutoScroll,
                        density = density,
                        cornerRadius = NewDimens.mediumRadius,
                        isFocusable = true,
                    )
                } else {
                    BlockPlaceHolder(
                        modifier = Modifier.width(itemWidth),
                        height = itemHeight,
                        focused = false,
                        shape = shape,
                    )
                }
            }
        }
    }
}

/**
 * Shows one banner as a single focusable item keyed like any Banner. bannerHeight is passed to the
 * banner as its width.
 */
fun LazyGridScope.tvMiddleBannerSection(
    scope: TvFocusScope,
    sectionKey: String,
    gridIndex: Int,
    title: String,
    item: Banner,
    bannerHeight: Dp,
    shape: Shape,
) {
    tvFocusableSingleItemSection(scope, sectionKey, gridIndex, title, buildItemKey(item, 0)) { isSectionFocused ->
        MiddleBanner(modifier = Modifier
            .fillMaxWidth()
            .padding(top = NewDimens.middleBannerPadding, bottom = NewDimens.middleBannerPadding),
            item = item,
            isSectionFocused,
            width = bannerHeight,
            shape = shape,
            onClick = { })
    }
}

fun LazyGridScope.tvCallToActionSection(
    scope: TvFocusScope,
    sectionKey: String,
    gridIndex: Int,
    title: String,
    item: CallToActionBanner,
    bannerHeight: Dp,
    shape: Shape,
) {
    // The banner fills the row width, and its height follows from the R11X1 ratio. bannerHeight is
    // passed as the view's size argument.
    val aspectRatio = ImageAspectRatio.R11X1.ratio
    tvFocusableSingleItemSection(scope, sectionKey, gridIndex, title, buildItemKey(item, 0)) { isSectionFocused ->
        CallToActionBannerView(modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio),
            isSectionFocused,
            size = bannerHeight,
            shape = shape,
            item = item,
            onClick = { },
        )
    }
}
