/*
 * Builds focus-aware TV grid sections and a horizontal row that keeps its scroll position in step
 * with a shared TvFocusScope. The two grid helpers wrap their content in a full-width grid item
 * with a section-focusable Column; the row helper delegates to TvFocusableRow. TvFocusableRow
 * reads pending and focused positions from scope.focusController and derives one active item index
 * from them. It registers a provider that reports its scroll state, and runs effects that reset,
 * restore, center or jump the LazyRow. The suspend helpers at the end do the scrolling: they
 * compute a centering offset from layout info, wait for layout to be ready, and retry a persisted
 * position over several frames.
 */
package by.a1.androidTv.newscreens.focussystem.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.focussystem.data.TvFocusReason
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionState
import by.a1.androidTv.newscreens.focussystem.helper.fullWidthItem
import by.a1.androidTv.newscreens.focussystem.helper.focusableTvFocusSection
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItem
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.ignoreParentHorizontalPadding

import kotlinx.coroutines.android.awaitFrame

/**
 * Adds a section composed of one horizontal focus row to the grid screen.
 */
fun LazyGridScope.tvFocusableRowSection(
    scope: TvFocusScope,
    sectionKey: String,
    sectionIndex: Int,
    title: String = "",
    items: List<Any>,
    itemKey: (item: Any, index: Int) -> String,
    modifier: Modifier = Modifier,
    rowModifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = NewDimens.dp48Alias.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.spacedBy(NewDimens.dp12.dp),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.spacedBy(NewDimens.dp16.dp),
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    itemContent: @Composable LazyItemScope.(item: Any, index: Int, isFocused: Boolean) -> Unit,
) {
    // The same sectionKey goes to the grid item, the section focus modifier and the row, so all
    // three refer to one section.
    fullWidthItem(sectionKey) {
        Column(
            modifier = modifier.focusableTvFocusSection(scope, sectionKey),
            verticalArrangement = verticalArrangement,
            horizontalAlignment = Alignment.Start,
        ) {
            // A blank or whitespace-only title adds no Text, so no empty header takes part in the
            // Column's spacing.
            if (title.isNotBlank()) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleLarge,
                )
            }

            // Passing sectionIndex as init means TvFocusableRow never falls back to the registry
            // lookup, so it cannot throw for this section.
            TvFocusableRow(
                scope = scope,
                sectionKey = sectionKey,
                init = sectionIndex,
                items = items,
                itemKey = itemKey,
                modifier = rowModifier,
                contentPadding = contentPadding,
                horizontalArrangement = horizontalArrangement,
                verticalAlignment = verticalAlignment,
                itemContent = itemContent,
            )
        }
    }
}

/**
 * Adds a section composed of one focusable item to the grid screen.
 */
fun LazyGridScope.tvFocusableSingleItemSection(
    scope: TvFocusScope,
    sectionKey: String,
    sectionIndex: Int,
    title: String = "",
    itemKey: String,
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.spacedBy(NewDimens.dp12.dp),
    content: @Composable (isFocused: Boolean) -> Unit,
) {
    fullWidthItem(sectionKey) {
        // Focus is read in the grid item and handed to content; the single Box below uses
        // itemIndex 0, so this section holds exactly one focus target.
        val isFocused = scope.isFocusedItem(sectionKey, itemKey)

        Column(
            modifier = modifier.focusableTvFocusSection(scope, sectionKey),
            verticalArrangement = verticalArrangement,
            horizontalAlignment = Alignment.Start,
        ) {
            if (title.isNotBlank()) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleLarge,
                )
            }

            Box(
                modifier = Modifier.tvFocusableItem(
                    scope = scope,
                    sectionKey = sectionKey,
                    sectionIndex = sectionIndex,
                    itemKey = itemKey,
                    itemIndex = 0,
                ),
                contentAlignment = Alignment.Center,
                propagateMinConstraints = false,
            ) {
                content(isFocused)
            }
        }
    }
}

/**
 * Creates one horizontal focus-aware row with automatic centering and section tracking.
 */
@Composable
fun TvFocusableRow(
    scope: TvFocusScope,
    sectionKey: String,
    items: List<Any>,
    itemKey: (item: Any, index: Int) -> String,
    modifier: Modifier = Modifier,
    init: Int? = null,
    contentPadding: PaddingValues = PaddingValues(horizontal = NewDimens.dp48Alias.dp),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.spacedBy(NewDimens.dp12.dp),
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    resetScrollKey: Any? = null,
    scrollToItemIndex: Int? = null,
    scrollToItemRequestKey: Any? = scrollToItemIndex,
    scrollToItemSettleFrames: Int = 0,
    onFocusedItemChanged: ((index: Int) -> Unit)? = null,
    itemContent: @Composable LazyItemScope.(item: Any, index: Int, isFocused: Boolean) -> Unit,
) {
    // An explicit init wins; otherwise the index comes from the scope's registry. If neither gives
    // one, composition fails, so standalone use needs the section registered first.
    val sectionIndex = init
        ?: scope.getRegisteredIndex(sectionKey)
        ?: throw IllegalArgumentException(
            "Focus section '$sectionKey' is not registered in TvFocusableGridScreen."
        )

    // The persisted state is read on every composition but is only used to build the initial
    // LazyListState, because the remember below is keyed by sectionKey; later changes to it do not
    // move an existing row.
    val persistedState = scope.focusController.getSectionState(sectionKey)
    val rowState = remember(sectionKey) {
        LazyListState(
            firstVisibleItemIndex = persistedState?.firstVisibleItemIndex ?: 0,
            firstVisibleItemScrollOffset = persistedState?.firstVisibleItemScrollOffset ?: 0,
        )
    }
    // These holders survive recomposition and are recreated only when sectionKey changes; seeding
    // with the current reset key means the first key never triggers a reset.
    val previousResetScrollKey = remember(sectionKey) { mutableStateOf(resetScrollKey) }
    val didScrollToItemOnFirstFocus = remember(sectionKey) { mutableStateOf(false) }
    val previousScrollToItemIndex = remember(sectionKey) { mutableStateOf(scrollToItemIndex) }
    val previousScrollToItemRequestKey = remember(sectionKey) { mutableStateOf(scrollToItemRequestKey) }
    val requestedPosition = scope.focusController.pendingPosition

    val focusedPosition = scope.focusController.focusedPosition

    // A pending position for this section takes priority over current focus, so the row follows a
    // requested move before focus arrives; positions in other sections are ignored.
    val targetItemPosition = requestedPosition
        ?.takeIf { position -> position.sectionKey == sectionKey }
        ?: focusedPosition?.takeIf { position -> position.sectionKey == sectionKey }

    // For example, an item index of 7 with 5 items is clamped to 4; no target or an empty list
    // gives -1, which every later step treats as no active item.
    val activeItemIndex = targetItemPosition?.itemIndex
        ?.takeIf { items.isNotEmpty() }
        ?.coerceIn(0, items.lastIndex)
        ?: -1

    // The provider lambda is registered once per DisposableEffect, so it reads the latest index
    // through this state instead of capturing a stale value.
    val activeItemIndexState = rememberUpdatedState(activeItemIndex)
    // A pending position alone does not count; the scope must have focus and the focused position
    // must be in this section.
    val isSectionFocused = scope.isFocused() && focusedPosition?.sectionKey == sectionKey

    DisposableEffect(sectionKey, scope, rowState) {
        // The provider returns null while there is no active item; otherwise it reads the row's
        // scroll at the moment the controller asks.
        scope.registerSectionProvider(sectionKey) {
            val itemIndex = activeItemIndexState.value
            if (itemIndex < 0) {
                null
            } else {
                TvFocusSectionState(
                    firstVisibleItemIndex = rowState.firstVisibleItemIndex,
                    firstVisibleItemScrollOffset = rowState.firstVisibleItemScrollOffset,
                    focusedItemIndex = itemIndex,
                )
            }
        }

        // Unregistering when the row leaves composition, or when a key changes, stops the
        // controller from calling a provider bound to an old rowState.
        onDispose {
            scope.unregisterSectionProvider(sectionKey)
        }
    }

    LaunchedEffect(resetScrollKey) {
        // A null key, or the same key relaunched, does nothing; only a new non-null value resets
        // the row.
        if (resetScrollKey == null || previousResetScrollKey.value == resetScrollKey) {
            return@LaunchedEffect
        }

        previousResetScrollKey.value = resetScrollKey
        // Scrolling to the start and persisting zeros with focusedItemIndex 0 makes a later
        // restore start at the first item too.
        rowState.scrollToItem(index = 0)
        scope.focusController.updateSectionState(
            sectionKey = sectionKey,
            state = TvFocusSectionState(firstVisibleItemIndex = 0, firstVisibleItemScrollOffset = 0, focusedItemIndex = 0),
        )
    }

    // This effect restarts whenever the target, the item count, section focus or the focus reason
    // changes.
    LaunchedEffect(
        sectionKey,
        activeItemIndex,
        items.size,
        isSectionFocused,
        scope.focusController.focusReason
    ) {
        if (activeItemIndex < 0 || items.isEmpty()) return@LaunchedEffect

        // On Restore, the persisted offsets are reapplied even if this section is not focused, and
        // the early return keeps centering from overriding them.
        if (scope.focusController.focusReason == TvFocusReason.Restore) {
            val persistedState = scope.focusController.getSectionState(sectionKey) ?: return@LaunchedEffect
            // Waiting one frame lets the row lay out its current items before the scroll is
            // applied.
            awaitFrame()
            restoreFocusedItemOffset(rowState, persistedState, items.lastIndex)
            return@LaunchedEffect
        }

        // An unfocused section keeps its scroll position even while a pending position points at
        // it.
        if (!isSectionFocused) return@LaunchedEffect

        awaitFrame()

        scrollToItemCentered(rowState, activeItemIndex)
        // Saving after centering keeps getSectionState in step with the centered position for
        // later restores.
        scope.focusController.updateSectionState(
            sectionKey,
            TvFocusSectionState(
                firstVisibleItemIndex = rowState.firstVisibleItemIndex,
                firstVisibleItemScrollOffset = rowState.firstVisibleItemScrollOffset,
                focusedItemIndex = activeItemIndex,
            )
        )
    }

    LaunchedEffect(isSectionFocused, scrollToItemIndex, scrollToItemRequestKey, items.size) {
        val requestedIndex = scrollToItemIndex ?: return@LaunchedEffect
        if (items.isEmpty()) return@LaunchedEffect

        // Once a scroll has succeeded for this index and request key, refocusing or a size change
        // does not scroll again. A new request key with the same index does. The request key
        // defaults to the index.
        val didSameIndexScroll = didScrollToItemOnFirstFocus.value &&
                previousScrollToItemIndex.value == scrollToItemIndex &&
                previousScrollToItemRequestKey.value == scrollToItemRequestKey

        if (didSameIndexScroll) return@LaunchedEffect

        val targetIndex = requestedIndex.coerceIn(0, items.lastIndex)

        // A negative settle count is treated as zero.
        repeat(scrollToItemSettleFrames.coerceAtLeast(0)) {
            awaitFrame()
        }

        var didScrollToTarget = false
        // All three tries run even after one succeeds, each re-centering with the newer layout.
        // Each try waits up to 8 frames, so this can wait up to 24 frames.
        repeat(3) {
            val didScrollThisTry = scrollToItemCenteredWhenReady(
                rowState = rowState,
                index = targetIndex,
            )
            didScrollToTarget = didScrollThisTry || didScrollToTarget
        }
        // The request is recorded only on success, so if layout was never ready, the next change
        // of a key retries it.
        if (didScrollToTarget) {
            didScrollToItemOnFirstFocus.value = true
            previousScrollToItemIndex.value = scrollToItemIndex
            previousScrollToItemRequestKey.value = scrollToItemRequestKey
        }
    }

    LazyRow(
        modifier = modifier
            .ignoreParentHorizontalPadding(NewDimens.dp48Alias.dp)
            .fillMaxWidth()
            .focusable(),
        state = rowState,
        contentPadding = contentPadding,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment,
    ) {
        // Prefixing with sectionKey keeps row keys apart across sections; itemKey must still be
        // unique within items, because LazyRow keys must be unique.
        itemsIndexed(
            items = items,
            key = { index, item -> "$sectionKey:${itemKey(item, index)}" },
        ) { index, item ->
            val key = itemKey(item, index)
            val isFocused = scope.isFocusedItem(sectionKey, key)

            // The effect sits inside the focused item, so the callback fires when the item gains
            // focus, and again if its index changes while it stays focused.
            if (isFocused && onFocusedItemChanged != null) {
                LaunchedEffect(index) {
                    onFocusedItemChanged(index)
                }
            }

            Box(
                modifier = Modifier.tvFocusableItem(
                    scope = scope,
                    sectionKey = sectionKey,
                    sectionIndex = sectionIndex,
                    itemKey = key,
                    itemIndex = index,
                ),
                contentAlignment = Alignment.Center,
                propagateMinConstraints = false,
            ) {
                // Inside Box, this is BoxScope, so the item scope from itemsIndexed is passed
                // explicitly.
                itemContent(this@itemsIndexed, item, index, isFocused)
            }
        }
    }
}

/**
 * Scroll offset that places the item at [index] in the middle of the row's viewport.
 */
fun LazyListState.centeredScrollOffset(index: Int): Int {
    val rowLayoutInfo = layoutInfo
    // If the target is not laid out, the first visible item's size is used, then 0.
    val targetItem = rowLayoutInfo.visibleItemsInfo.firstOrNull { item -> item.index == index }
    val targetItemSize = targetItem?.size ?: rowLayoutInfo.visibleItemsInfo.firstOrNull()?.size ?: 0
    // For example, a viewport of 1000, before-padding of 48 and an item size of 200 give -48 -
    // (800 / 2) = -448.
    return -rowLayoutInfo.beforeContentPadding -
            ((rowLayoutInfo.viewportSize.width - targetItemSize) / 2)
}

internal suspend fun scrollToItemCentered(rowState: LazyListState, index: Int) {
    // A negative index, meaning no active item, leaves the row unchanged.
    if (index < 0) return

    // If the target is not laid out, it is first scrolled into view and given a frame to be
    // measured, so centering uses its real size rather than the fallback.
    if (rowState.layoutInfo.visibleItemsInfo.none { item -> item.index == index }) {
        rowState.scrollToItem(index)
        awaitFrame()
    }

    // The negative offset from centeredScrollOffset shifts the row back so that the item starts
    // after half the free viewport width.
    rowState.scrollToItem(
        index = index,
        scrollOffset = rowState.centeredScrollOffset(index),
    )
}

/**
 * Waits frame by frame, up to maxAttempts, until the row has items and a nonzero width. It returns
 * true once centering has run, and false if layout never became ready.
 */
private suspend fun scrollToItemCenteredWhenReady(
    rowState: LazyListState,
    index: Int,
    maxAttempts: Int = 8,
): Boolean {
    if (index < 0) return false
    repeat(maxAttempts) {
        awaitFrame()
        if (rowState.layoutInfo.totalItemsCount > 0 && rowState.layoutInfo.viewportSize.width > 0) {
            scrollToItemCentered(rowState, index)
            return true
        }
    }
    return false
}

internal suspend fun restoreFocusedItemOffset(
    rowState: LazyListState,
    persistedState: TvFocusSectionState,
    maxIndex: Int,
) {
    // After each try, the actual position is compared with the persisted one; if they differ, for
    // example because the items are not laid out yet, it waits a frame and tries again, up to four
    // times.
    repeat(4) {
        // maxIndex must be at least 0, since coerceIn throws when the range is empty; the caller
        // only gets here with a non-empty list.
        val restoredIndex = persistedState.firstVisibleItemIndex.coerceIn(0, maxIndex)

        rowState.scrollToItem(
            index = restoredIndex,
            scrollOffset = persistedState.firstVisibleItemScrollOffset,
        )

        // After the fourth failed check the function returns without further waiting, leaving
        // whatever position the last scroll reached.
        if (rowState.firstVisibleItemIndex == restoredIndex &&
            rowState.firstVisibleItemScrollOffset == persistedState.firstVisibleItemScrollOffset
        ) {
            return
        }

        awaitFrame()
    }
}
