/*
 * Renders one section of a TV two-pane screen: a title, then either an empty-state box or a
 * horizontal row of items that is steered with the D-pad. The caller owns the focused index and
 * the current section, and the key handlers report changes back through updateLastFocusIndex and
 * updateCurrentFocusedSection. Keys are handled only while currentSection equals focusedSection.
 * Paging is checked in two places, a LaunchedEffect and the right-key handler, and both use
 * shouldLoadMoreItems as the shared rule; buildItems then renders the rows and any loading
 * footers.
 */
package by.a1.androidTv.newscreens.twopane.verticalcontent.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.base.EmptyBox
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.helper.ScrollToFocusedItem
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowI
import androidx.compose.foundation.layout.padding
import by.a1.uikit.view.modifier.runIf

@Composable
internal fun ColumnScope.VerticalContentTwoPaneBaseSection(
    modifier: Modifier = Modifier,
    alignment: Alignment,
    title: String,
    listState: LazyListState,
    focusRequester: FocusRequester,
    items: List<Any>,
    lastFocusedIndex: Int,
    currentSection: Any?,
    focusedSection: Any?,
    updateLastFocusIndex: (Int) -> Unit,
    updateCurrentFocusedSection: (Any?) -> Unit,
    enterKey: Any?,
    leaveKey: Any?,
    isActive: Boolean,
    emptyListText: String,
    emptyTextResId: Int,
    emptyBoxPadding: Dp = NewDimens.emptyBoxPadding,
    isLoadingMore: Boolean = false,
    hasMoreItems: Boolean = false,
    loadMoreThreshold: Int = 2,
    onLoadMore: (() -> Unit)? = null,
    onEnter: (Any) -> Boolean,
    footerContent: (@Composable () -> Unit)? = null,
    itemContent: @Composable (index: Int, item: Any?, isFocused: Boolean) -> Unit
) {
    var focused by remember { mutableStateOf(false) }
    // The effect restarts whenever the focused index, the list size or either paging flag changes,
    // so a load is also checked after new items arrive. For example, with 10 items (lastIndex 9)
    // and threshold 2, reaching index 7 calls onLoadMore if more items exist and none are loading.
    LaunchedEffect(lastFocusedIndex, items.size, hasMoreItems, isLoadingMore) {
        val lastIndex = items.lastIndex
        if (shouldLoadMoreItems(lastIndex, lastFocusedIndex, hasMoreItems, isLoadingMore, loadMoreThreshold)) {
            onLoadMore?.invoke()
        }
    }
    // These local wrappers capture the current parameters so they can be passed as function
    // references; each one returns the handler's Boolean result.
    fun onEnterFocus() = notifyFocusEnter(currentSection, focusedSection, enterKey, updateCurrentFocusedSection)
    fun onLeaveFocus() = notifyFocusLeave(currentSection, focusedSection, leaveKey, updateCurrentFocusedSection)
    fun onPrevFocus() = moveFocusUp(lastFocusedIndex, updateLastFocusIndex)
    fun onNextFocus() = focusNextItem(lastFocusedIndex, items, updateLastFocusIndex, hasMoreItems, isLoadingMore, loadMoreThreshold, onLoadMore)

    Box(
        modifier = modifier.weight(1f).fillMaxSize()
    ) {
        Column(
            modifier = Modifier.align(alignment),
            verticalArrangement = Arrangement.spacedBy(NewDimens.sectionSpacing)
        ) {
            SectionTitle(
                modifier = Modifier.fillMaxWidth(),
                text = title
            )
            // With no items there is no focusable row, so focusRequester is not attached to
            // anything in this state.
            if (items.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize()
                ) {
                    EmptyBox(
                        modifier = Modifier.fillMaxSize().padding(emptyBoxPadding),
                        color = paletteLowI,
                        title = emptyListText,
                        imageRes = emptyTextResId
                    )
                }
            } else {
                // The row itself is the only focus target, and items are never focused one by one.
                // Their highlight comes only from lastFocusedIndex.
                val contentModifier = Modifier
                    .fillMaxWidth()
                    .padding(top = NewDimens.dp48.dp)
                    .focusRequester(focusRequester)
                    .focusable()
                    .onFocusChanged { focused = it.isFocused }
                    .runIf(currentSection == focusedSection) {
                        // Up reports enterKey, down reports leaveKey, and left and right move the
                        // index. These handlers are attached only while this section is the
                        // focused one.
                        onDpadKeyWithHold(
                            onUpClick = ::onEnterFocus,
                            onDownClick = ::onLeaveFocus,
                            onLeftClick = ::onPrevFocus,
                            onRightClick = ::onNextFocus,
                            onEnterClick = {
                                items.getOrNull(lastFocusedIndex)?.let(onEnter) ?: true
                            }
                        )
                    }

                LazyRow(
                    modifier = contentModifier,
                    state = listState,
                    contentPadding = PaddingValues(
                        start = NewDimens.dp48.dp,
                        end = NewDimens.dp48.dp * 2
                    ),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    buildItems(
                        items = items,
                        isLoadingMore = isLoadingMore,
                        footerContent = footerContent,
                        itemContent = itemContent,
                        isActive = isActive,
                        lastFocusedIndex = lastFocusedIndex,
                        currentSection = currentSection,
                        focusedSection = focusedSection
                    )
                }
            }
        }
    }
    // Keeps lastFocusedIndex scrolled into view only while the section is both active and the
    // focused section.
    ScrollToFocusedItem(
        listState,
        lastFocusedIndex,
        true,
        isActive && currentSection == focusedSection
    )
}

/**
 * Always returns true, so the up key counts as consumed even when enterKey is null or this section
 * is not focused.
 */
private fun notifyFocusEnter(
    currentSection: Any?,
    focusedSection: Any?,
    enterKey: Any?,
    updateCurrentFocusedSection: (Any?) -> Unit
): Boolean {
    if (currentSection == focusedSection && enterKey != null) updateCurrentFocusedSection(enterKey)
    return true
}

private fun notifyFocusLeave(
    currentSection: Any?,
    focusedSection: Any?,
    leaveKey: Any?,
    updateCurrentFocusedSection: (Any?) -> Unit
): Boolean {
    if (currentSection == focusedSection && leaveKey != null) updateCurrentFocusedSection(leaveKey)
    return true
}

/**
 * At index 0 this returns false, so the left key is reported as not handled instead of moving the
 * index.
 */
private fun moveFocusUp(
    lastFocusedIndex: Int,
    updateLastFocusIndex: (Int) -> Unit
): Boolean {
    if (lastFocusedIndex == 0) return false
    updateLastFocusIndex(lastFocusedIndex - 1)
    return true
}

/**
 * The index is clamped to the last item, so on a 5-item list pressing right at index 4 leaves it
 * at 4. The load check uses the new index right away, without waiting for the effect to see it.
 */
private fun focusNextItem(
    lastFocusedIndex: Int,
    items: List<Any>,
    updateLastFocusIndex: (Int) -> Unit,
    hasMoreItems: Boolean,
    isLoadingMore: Boolean,
    loadMoreThreshold: Int,
    onLoadMore: (() -> Unit)?
): Boolean {
    val nextIndex = (lastFocusedIndex + 1).coerceAtMost(items.lastIndex)
    updateLastFocusIndex(nextIndex)
    if (shouldLoadMoreItems(items.lastIndex, nextIndex, hasMoreItems, isLoadingMore, loadMoreThreshold)) {
        onLoadMore?.invoke()
    }
    return true
}

/**
 * Each item is laid out with its own index and a flag that says whether it is drawn as focused.
 */
private fun LazyListScope.buildItems(
    items: List<Any>,
    isLoadingMore: Boolean,
    footerContent: (@Composable () -> Unit)?,
    itemContent: @Composable (index: Int, item: Any?, isFocused: Boolean) -> Unit,
    isActive: Boolean,
    lastFocusedIndex: Int,
    currentSection: Any?,
    focusedSection: Any?,
) {
    itemsIndexed(items) { index, item ->
        val isFocused = isActive && index == lastFocusedIndex && currentSection == focusedSection
        itemContent(index, item, isFocused)
    }
    // Two footer entries are shown while more items are loading
    if (isLoadingMore && footerContent != null) {
        // The footers come after every real item, so lastFocusedIndex never lands on them, because
        // focusNextItem clamps to items.lastIndex.
        this.items(count = 2) {
            footerContent()
        }
    }
}

/**
 * An empty list (lastItemIndex of -1) never triggers a load. Otherwise a load starts once the
 * index is within the threshold of the end: with lastIndex 9 and threshold 2, this returns true
 * from index 7 on, provided more items exist and none are loading.
 */
private fun shouldLoadMoreItems(
    lastItemIndex: Int,
    lastFocusedIndex: Int,
    hasMoreItems: Boolean,
    isLoadingMore: Boolean,
    loadMoreThreshold: Int
): Boolean {
    return lastItemIndex >= 0 &&
            hasMoreItems &&
            !isLoadingMore &&
            lastFocusedIndex >= (lastItemIndex - loadMoreThreshold)
}
