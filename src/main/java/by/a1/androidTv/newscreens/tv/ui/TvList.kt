/*
 * Displays a vertical TV list of groups, channels or EPG programmes, with three states: loading
 * placeholders, an empty box, or the real list. In the real list, the index of the highlighted
 * item lives in focusedIndex and only moves to the item nodes through focus requests; D-pad
 * callbacks and LaunchedEffects write that index. Up/down presses near either end of an EPG list
 * request three more hours of programmes through loadEpg and remember which edge is loading. When
 * the longer list arrives, an effect keeps the same programme highlighted. Otherwise, after a 300
 * ms pause since the last load or correction, it moves the highlight back to the selected item.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.newscreens.base.EmptyBox
import by.a1.androidTv.newscreens.base.EmptyBoxType
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi
import by.a1.androidTv.screens.base.ScrollToFocusedIndex
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.testing.TestTags
import by.a1.common.content.events.EventType
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.runIf
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.first
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The flag is true once the user has stepped through EPG items with up/down. While it is set and
 * the list is active, the correction effect in TvList leaves the focused programme alone.
 * selectFirstActiveEpg clears it.
 */
fun readEpgNavigationStarted(state: MutableState<Boolean>): Boolean = state.value

fun writeEpgNavigationStarted(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Handles an up press. For EPG lists it may request an earlier page and then moves focus up one
 * step, stopping at 0. For other lists it moves up one step and wraps from the first item to the
 * last.
 */
fun loadPreviousEpgPage(
    direction: EpgLoadDirection,
    isEpg: Boolean,
    items: ImmutableList<Any>,
    isLoadingMore: Boolean,
    changeLoadingMore: ((Boolean) -> Unit)?,
    loadEpg: ((String, Date, Date, EpgLoadDirection) -> Unit)?,
    epgNavigationStarted: MutableState<Boolean>,
    focusedIndex: MutableIntState,
    lastLoadDirection: MutableState<EpgLoadDirection?>,
) {
    val isUp = direction == EpgLoadDirection.UP

    if (isEpg) {
        writeEpgNavigationStarted(epgNavigationStarted, true)
        // Close to the top: request the three hours before the first programme
        if (readFocusedIndex(focusedIndex) <= 3 && !isUp) {
            @Suppress("UNCHECKED_CAST")
            val first = (items as List<TvEpgUi>).firstOrNull() ?: return
            val channelId = first.data.channelId ?: return
            val end = Date(first.data.startAt.time)
            val start = Date(end.time - TimeUnit.HOURS.toMillis(3L))
            // While a load is in flight, no second request is sent, but focus still moves.
            // lastLoadDirection is set before loadEpg is called so the loader and the TvList
            // effect know the items are growing at the top.
            if (!isLoadingMore) {
                changeLoadingMore?.invoke(true)
                lastLoadDirection.value = EpgLoadDirection.UP
                loadEpg?.invoke(channelId, start, end, EpgLoadDirection.UP)
            }
        }
        // If the first programme starts at time T, the request covers T minus 10,800,000 ms up to
        // T, which makes it end exactly where the current list begins.
        writeFocusedIndex(focusedIndex, (readFocusedIndex(focusedIndex) - 1).coerceAtLeast(0))
    } else {
        // With 5 items, pressing up at index 0 jumps to index 4; at index 3 it goes to 2.
        writeFocusedIndex(
            focusedIndex,
            if (readFocusedIndex(focusedIndex) <= 0) items.lastIndex else readFocusedIndex(focusedIndex) - 1
        )
    }
}

/**
 * Handles a down press, mirroring loadPreviousEpgPage. For EPG lists it may request the three
 * hours after the last programme's finish time and moves focus down, stopping at lastIndex. For
 * other lists it wraps from the last item to the first.
 */
fun loadNextEpgPage(
    direction: EpgLoadDirection,
    isEpg: Boolean,
    items: ImmutableList<Any>,
    isLoadingMore: Boolean,
    changeLoadingMore: ((Boolean) -> Unit)?,
    loadEpg: ((String, Date, Date, EpgLoadDirection) -> Unit)?,
    epgNavigationStarted: MutableState<Boolean>,
    focusedIndex: MutableIntState,
    lastLoadDirection: MutableState<EpgLoadDirection?>,
) {
    val isDown = direction == EpgLoadDirection.DOWN

    if (isEpg) {
        writeEpgNavigationStarted(epgNavigationStarted, true)
        // Close to the bottom: request the three hours after the last programme
        if (readFocusedIndex(focusedIndex) >= items.lastIndex - 3 && !isDown) {
            @Suppress("UNCHECKED_CAST")
            val last = (items as List<TvEpgUi>).lastOrNull() ?: return
            val channelId = last.data.channelId ?: return
            val start = Date(last.data.finishAt.time)
            val end = Date(start.time + TimeUnit.HOURS.toMillis(3L))
            if (!isLoadingMore) {
                changeLoadingMore?.invoke(true)
                lastLoadDirection.value = EpgLoadDirection.DOWN
                loadEpg?.invoke(channelId, start, end, EpgLoadDirection.DOWN)
            }
        }
        // Focus stops at the last item instead of wrapping, because new programmes arrive at the
        // end once the load completes.
        writeFocusedIndex(focusedIndex, (readFocusedIndex(focusedIndex) + 1).coerceAtMost(items.lastIndex))
    } else {
        // With 5 items, pressing down at index 4 jumps to 0; any lower index advances by one.
        writeFocusedIndex(
            focusedIndex,
            if (readFocusedIndex(focusedIndex) < items.lastIndex) readFocusedIndex(focusedIndex) + 1 else 0
        )
    }
}

/**
 * Ends free EPG navigation. It clears the navigation flag and puts focus back on the first
 * selected programme. If none is selected, it keeps the current index clamped into range. It does
 * nothing for non-EPG or empty lists.
 */
fun selectFirstActiveEpg(
    isEpg: Boolean,
    items: ImmutableList<Any>,
    epgNavigationStarted: MutableState<Boolean>,
    focusedIndex: MutableIntState
) {
    if (!isEpg || items.isEmpty()) return
    writeEpgNavigationStarted(epgNavigationStarted, false)
    @Suppress("UNCHECKED_CAST")
    val index = (items as List<TvEpgUi>).indexOfFirst { it.isSelected }
    writeFocusedIndex(
        focusedIndex,
        if (index < 0) readFocusedIndex(focusedIndex).coerceIn(0, items.lastIndex) else index
    )
}

/**
 * Used by the list's focusProperties block, so the whole list container stops taking focus when
 * allowFocus is false.
 */
fun applyFocusProperties(enabled: Boolean, focusProperties: FocusProperties) {
    focusProperties.canFocus = enabled
}

fun readFocusedIndex(state: MutableIntState): Int = state.intValue

/**
 * isFocused is true only when the list node itself holds focus, not when one of its items does.
 * The focus-restoring effect in TvList relies on this difference.
 */
fun onListFocusChanged(state: MutableState<Boolean>, focusState: FocusState) {
    state.value = focusState.isFocused
}

/**
 * Each of these D-pad adapters returns true whether or not the action ran, so a disabled list
 * still reports every press it receives.
 */
fun invokeOnUp(enabled: Boolean, onUp: () -> Unit): Boolean {
    if (enabled) onUp()
    return true
}

fun invokeOnDown(enabled: Boolean, onDown: () -> Unit): Boolean {
    if (enabled) onDown()
    return true
}

/**
 * resetEpgFocus runs first and may rewrite focusedIndex. For EPG lists, onLeft therefore receives
 * the selected programme, not the one the user had scrolled to. A stale index yields null through
 * getOrNull.
 */
fun invokeOnLeft(
    enabled: Boolean,
    resetEpgFocus: () -> Unit,
    onLeft: (Any?) -> Unit,
    items: ImmutableList<Any>,
    focusedIndex: MutableIntState
): Boolean {
    if (enabled) {
        resetEpgFocus()
        onLeft(items.getOrNull(readFocusedIndex(focusedIndex)))
    }
    return true
}

fun invokeOnRight(enabled: Boolean, onRight: () -> Unit): Boolean {
    if (enabled) onRight()
    return true
}

fun writeFocusedIndex(state: MutableIntState, index: Int) {
    state.intValue = index
}

/**
 * Same order as invokeOnLeft: EPG focus is reset to the selected programme before onBack receives
 * the item at the resulting index.
 */
fun invokeOnBack(
    enabled: Boolean,
    resetEpgFocus: () -> Unit,
    onBack: (Any?) -> Unit,
    items: ImmutableList<Any>,
    focusedIndex: MutableIntState
): Boolean {
    if (enabled) {
        resetEpgFocus()
        onBack(items.getOrNull(readFocusedIndex(focusedIndex)))
    }
    return true
}

/**
 * Initial focus is the first selected item of any known type, or 0 when nothing is selected. For
 * example, channels with the third one selected give 2.
 */
private fun selectedIndexOrZero(items: ImmutableList<Any>): Int =
    items.indexOfFirst { item ->
        when (item) {
            is TvGroupUi -> item.isSelected
            is TvChannelUi -> item.isSelected
            is TvEpgUi -> item.isSelected
            else -> false
        }
    }.takeIf { it >= 0 } ?: 0

/**
 * Items of unknown types get an empty tag, and missing ids become empty strings inside the tag
 * builders.
 */
private fun testTag(item: Any?): String = when (item) {
    is TvGroupUi -> TestTags.Tv.groupItemTag(item.data.groupId ?: "")
    is TvChannelUi -> TestTags.Tv.channelItemTag(item.data.channelId ?: "")
    is TvEpgUi -> TestTags.Tv.epgItemTag(item.data.type, item.data.programId ?: "")
    else -> ""
}

fun buildTvItems(
    scope: LazyListScope,
    items: ImmutableList<Any>,
    isEpg: Boolean,
    isLoadingMore: Boolean,
    itemRequesters: List<FocusRequester>,
    allowFocus: Boolean,
    supportingContent: (@Composable (Any?, Boolean, Boolean) -> Unit)?,
    trailingContent: (@Composable (Any?, Boolean, Boolean) -> Unit)?,
    leadingContent: (@Composable (Any?, Boolean, Boolean) -> Unit)?,
    shape: Shape,
    itemHeight: Dp?,
    lastLoadDirection: MutableState<EpgLoadDirection?>,
    onClickState: State<(Any) -> Unit>,
    onItemFocusedState: State<(Int) -> Unit>,
    focusedItemIndex: MutableState<Int?>,
    headlineContentState: State<@Composable (Any?, Boolean, Boolean) -> Unit>,
    supportingContentState: State<(@Composable (Any?, Boolean, Boolean) -> Unit)?>,
    trailingContentState: State<(@Composable (Any?, Boolean, Boolean) -> Unit)?>,
    leadingContentState: State<(@Composable (Any?, Boolean, Boolean) -> Unit)?>,
) {
    // Items are keyed by their group, channel or programme id, and a missing id becomes the empty
    // string. Stable keys let Compose keep item state when EPG pages are prepended or appended.
    scope.itemsIndexed(
        items = items,
        key = { _, item ->
            when (item) {
                is TvGroupUi -> item.data.groupId
                is TvChannelUi -> item.data.channelId
                is TvEpgUi -> item.data.programId
                else -> null
            } ?: ""
        },
    ) { index, item ->
        val isItemFocused by remember(index) { derivedStateOf { focusedItemIndex.value == index } }
        // Loader is shown on the edge where more EPG is being requested
        val showLoader = isEpg && isLoadingMore && when (lastLoadDirection.value) {
            EpgLoadDirection.UP -> index == 0
            EpgLoadDirection.DOWN -> index == items.lastIndex
            else -> false
        }
        // A requester is attached only when one exists at this index. If itemRequesters is shorter
        // than items, the extra items can still be focused but cannot be targeted by requestFocus.
        val itemRequester = itemRequesters.getOrNull(index)
        // The nullable content parameters decide whether a slot exists at all. The matching State
        // supplies the latest lambda, so slots follow the caller's newest content without
        // re-keying the list.
        TvListItem(
            item = item,
            shape = shape,
            height = itemHeight,
            isFocused = isItemFocused,
            showLoader = showLoader,
            modifier = Modifier
                .testTag(testTag(item))
                .then(if (itemRequester != null) Modifier.focusRequester(itemRequester) else Modifier)
                .focusProperties { canFocus = allowFocus }
                .onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        // Recording the index before notifying the caller means focusedItemIndex
                        // is already current when onItemFocused runs.
                        focusedItemIndex.value = index
                        onItemFocusedState.value(index)
                    } else if (focusedItemIndex.value == index) {
                        // The index is cleared only if it still points at this item, so the
                        // previous item's blur event cannot wipe out an index that a newly focused
                        // item has already written.
                        focusedItemIndex.value = null
                    }
                },
            onClick = { onClickState.value(item) },
            headlineContent = headlineContentState.value,
            leadingContent = leadingContent?.let { leadingContentState.value },
            supportingContent = supportingContent?.let { supportingContentState.value },
            trailingContent = trailingContent?.let { trailingContentState.value },
        )
    }
}

/**
 * Chooses between placeholder, empty and live list, owns all focus bookkeeping for the live list,
 * and reports focus, clicks, D-pad left/right/back and EPG page requests back through the
 * callbacks.
 */
@Composable
fun TvList(
    modifier: Modifier = Modifier,
    shape: Shape,
    listWidth: Dp,
    itemHeight: Dp?,
    items: ImmutableList<Any>,
    listState: LazyListState,
    isActive: Boolean,
    focusRequester: FocusRequester,
    isLoading: Boolean,
    isLoadingMore: Boolean = false,
    isEpg: Boolean = false,
    allowFocus: Boolean = true,
    isFocusable: Boolean = false,
    itemRequesters: List<FocusRequester>,
    emptyText: String,
    direction: EpgLoadDirection = EpgLoadDirection.NONE,
    needOpenTvAttentionBox: Boolean = false,
    onItemFocused: (Int) -> Unit,
    onLeft: (Any?) -> Unit,
    onRight: () -> Unit,
    onBack: (Any?) -> Unit,
    onClick: (Any) -> Unit,
    changeLoadingMore: ((Boolean) -> Unit)? = null,
    headlineContent: @Composable (Any?, Boolean, Boolean) -> Unit,
    leadingContent: (@Composable (Any?, Boolean, Boolean) -> Unit)? = null,
    supportingContent: (@Composable (Any?, Boolean, Boolean) -> Unit)? = null,
    trailingContent: (@Composable (Any?, Boolean, Boolean) -> Unit)? = null,
    loadEpg: ((String, Date, Date, EpgLoadDirection) -> Unit)? = null,
) {
    // A listWidth equal to NewDimens.zero means the box fills the available width; any other value
    // fixes the width to listWidth.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .runIf(listWidth != NewDimens.zero) { width(listWidth) }
            .runIf(listWidth == NewDimens.zero) { fillMaxWidth() }
            .padding(horizontal = NewDimens.horizontalPadding),
        contentAlignment = Alignment.Center,
    ) {
        // While loading, ten placeholder rows are drawn in a column that cannot take focus.
        if (isLoading) {
            LazyColumn(
                modifier = Modifier
                    .runIf(listWidth != NewDimens.zero) { width(listWidth) }
                    .runIf(listWidth == NewDimens.zero) { fillMaxWidth() }
                    .focusable(false),
                contentPadding = PaddingValues(vertical = NewDimens.verticalPadding),
            ) {
                items(10) {
                    TvListItemPlaceholder(
                        shape = shape,
                        leadingContent = leadingContent,
                        trailingContent = trailingContent,
                        supportingContent = supportingContent,
                        isEpg = isEpg,
                    )
                }
            }
        } else if (items.isEmpty()) {
            // A focusable list shows its empty state in the horizontal layout, otherwise in the
            // vertical one; the box itself never takes focus.
            val type = if (isFocusable) EmptyBoxType.HORIZONTAL else EmptyBoxType.VERTICAL
            EmptyBox(
                modifier = Modifier.focusable(false),
                imageSize = NewDimens.emptyIconSize,
                type = type,
                contentScale = ContentScale.Crop,
                title = emptyText,
            )
        } else {
            // remember has no key here, so the focused index survives changes to items. Only the
            // effects and D-pad handlers move it after the first composition.
            val focusedIndex = remember { mutableIntStateOf(selectedIndexOrZero(items)) }
            // Item count seen by the last run of the correction effect. Comparing it with
            // items.size tells whether a load has grown the list.
            val previousItemsCount = remember { mutableIntStateOf(items.size) }
            val lastLoadDirection = remember { mutableStateOf<EpgLoadDirection?>(null) }
            // Timestamps in milliseconds of the last finished EPG load and the last focus
            // correction. Both start at 0, so the first correction is never held back by the
            // debounce.
            val lastLoadTime = remember { mutableLongStateOf(0L) }
            val lastCorrectionTime = remember { mutableLongStateOf(0L) }
            // listIsFocused tracks the container node, and focusedItemIndex tracks which item node
            // actually holds focus; null means no item does.
            val listIsFocused = remember { mutableStateOf(false) }
            val focusedItemIndex = remember { mutableStateOf<Int?>(null) }
            val epgNavigationStarted = remember { mutableStateOf(false) }
            // These wrappers let the item lambdas and effects call the newest callbacks and
            // content without being recreated when the caller passes new lambdas.
            val onItemFocusedState = rememberUpdatedState(onItemFocused)
            val onClickState = rememberUpdatedState(onClick)
            val headlineContentState = rememberUpdatedState(headlineContent)
            val leadingContentState = rememberUpdatedState(leadingContent)
            val supportingContentState = rememberUpdatedState(supportingContent)
            val trailingContentState = rememberUpdatedState(trailingContent)

            // Compact signature of the list content, used as an effect key
            val itemsKey = remember(items) {
                // The key changes only when count, edge ids, selection or (for EPG) the current
                // programme or time span change. For example, channels x, y, z with y selected
                // give "3:x:z:y", so an equal list with new object instances does not restart the
                // effects.
                when (items.firstOrNull()) {
                    is TvEpgUi -> {
                        val epgItems = items.filterIsInstance<TvEpgUi>()
                        val firstEpg = epgItems.firstOrNull()
                        val lastEpg = epgItems.lastOrNull()
                        // Empty strings stand in for a missing selected or current programme, and
                        // the start and finish times reveal pages that keep the same edge ids but
                        // cover different hours.
                        val selectedId = epgItems.firstOrNull { it.isSelected }?.data?.programId ?: ""
                        val currentId =
                            epgItems.firstOrNull { it.data.type == EventType.CURRENT }?.data?.programId ?: ""
                        val firstId = firstEpg?.data?.programId ?: ""
                        val lastId = lastEpg?.data?.programId ?: ""
                        "${epgItems.size}:$firstId:$lastId:$selectedId:$currentId:" +
                            "${firstEpg?.data?.startAt?.time}:${lastEpg?.data?.finishAt?.time}"
                    }

                    is TvChannelUi -> {
                        val channelItems = items.filterIsInstance<TvChannelUi>()
                        val selectedId = channelItems.firstOrNull { it.isSelected }?.data?.channelId ?: ""
                        val firstId = channelItems.firstOrNull()?.data?.channelId ?: ""
                        val lastId = channelItems.lastOrNull()?.data?.channelId ?: ""
                        "${channelItems.size}:$firstId:$lastId:$selectedId"
                    }

                    is TvGroupUi -> {
                        val groupItems = items.filterIsInstance<TvGroupUi>()
                        val selectedId = groupItems.firstOrNull { it.isSelected }?.data?.groupId ?: ""
                        val firstId = groupItems.firstOrNull()?.data?.groupId ?: ""
                        val lastId = groupItems.lastOrNull()?.data?.groupId ?: ""
                        "${groupItems.size}:$firstId:$lastId:$selectedId"
                    }

                    else -> {
                        // For lists whose first item is of an unknown type, only the size and the
                        // selected index (-1 when none) feed the key.
                        val selectedIndex = items.indexOfFirst { item ->
                            when (item) {
                                is TvEpgUi -> item.isSelected
                                is TvChannelUi -> item.isSelected
                                is TvGroupUi -> item.isSelected
                                else -> false
                            }
                        }
                        "${items.size}:$selectedIndex"
                    }
                }
            }

            // Corrections run only when both the last load and the last correction happened more
            // than this many milliseconds ago.
            val correctionDebounceMs = 300
            // Runs whenever the content signature, the loading flag or the pending load direction
            // changes. It first finishes a pending EPG load, then considers snapping focus back to
            // the selected item.
            LaunchedEffect(itemsKey, isLoadingMore, lastLoadDirection.value) {
                val now = System.currentTimeMillis()
                // Growth is measured against the count stored by the previous run, before that
                // count is overwritten below.
                val itemsAdded = items.size > previousItemsCount.intValue
                val loadDirection = lastLoadDirection.value
                var loadHandled = false
                // Suspends until the LazyColumn layout knows about at least all current items, so
                // the scroll and focus request below target items that exist in the layout.
                snapshotFlow { listState.layoutInfo.totalItemsCount }.first { it >= items.size }
                if (isEpg && itemsAdded && loadDirection != null) {
                    if (loadDirection == EpgLoadDirection.UP) {
                        // Items were prepended: keep focus on the same programme
                        val addedCount = items.size - previousItemsCount.intValue
                        // For example, with focus at 2 and the list growing from 20 to 26 items,
                        // addedCount is 6 and focus moves to 8, the same programme as before. An
                        // appended page needs no shift.
                        val newIndex = (readFocusedIndex(focusedIndex) + addedCount).coerceAtMost(items.lastIndex)
                        listState.scrollToItem(newIndex)
                        itemRequesters.getOrNull(newIndex)?.requestFocus()
                        writeFocusedIndex(focusedIndex, newIndex)
                    }
                    // Finishing the load also resets both timestamps, which blocks automatic
                    // correction for the next 300 ms.
                    changeLoadingMore?.invoke(false)
                    lastLoadDirection.value = null
                    lastLoadTime.longValue = now
                    lastCorrectionTime.longValue = now
                    loadHandled = true
                }
                // Updated on every run, including shrinking lists, so the next run compares
                // against the latest size.
                previousItemsCount.intValue = items.size
                val sinceLoad = now - lastLoadTime.longValue
                val sinceCorrection = now - lastCorrectionTime.longValue
                // No correction while a load was just handled, is still running, or still has a
                // direction recorded.
                if (!loadHandled && !isLoadingMore && lastLoadDirection.value == null) {
                    if (sinceLoad > correctionDebounceMs && sinceCorrection > correctionDebounceMs) {
                        val focusedItem = items.getOrNull(readFocusedIndex(focusedIndex))
                        // An EPG item counts as correctly focused while the user is navigating
                        // programmes in an active list, so browsing is not undone. Otherwise it
                        // must be the selected item.
                        val isFocusedOnSelected = when (focusedItem) {
                            is TvGroupUi -> focusedItem.isSelected
                            is TvChannelUi -> focusedItem.isSelected
                            is TvEpgUi ->
                                if (readEpgNavigationStarted(epgNavigationStarted) && isActive) true
                                else focusedItem.isSelected
                            else -> false
                        }
                        if (!isFocusedOnSelected) {
                            // Move focus back to the selected item
                            val selectedIndex = items.indexOfFirst { item ->
                                when (item) {
                                    is TvGroupUi -> item.isSelected
                                    is TvChannelUi -> item.isSelected
                                    is TvEpgUi -> item.isSelected
                                    else -> false
                                }
                            }.takeIf { it >= 0 }
                            // With no selected item, the index stays unchanged, but the correction
                            // time is still stamped.
                            writeFocusedIndex(focusedIndex, selectedIndex ?: readFocusedIndex(focusedIndex))
                            lastCorrectionTime.longValue = now
                        }
                    }
                }
            }

            // These lambdas are rebuilt on each recomposition, so each press uses the current
            // items, direction and loading flag.
            val onUp = {
                loadPreviousEpgPage(
                    direction, isEpg, items, isLoadingMore, changeLoadingMore, loadEpg,
                    epgNavigationStarted, focusedIndex, lastLoadDirection
                )
            }
            val onDown = {
                loadNextEpgPage(
                    direction, isEpg, items, isLoadingMore, changeLoadingMore, loadEpg,
                    epgNavigationStarted, focusedIndex, lastLoadDirection
                )
            }

            // The last argument is true only between a recomposition that shows an upward load has
            // grown the list and the correction effect updating previousItemsCount.
            ScrollToFocusedIndex(
                listState,
                readFocusedIndex(focusedIndex),
                false,
                lastLoadDirection.value == EpgLoadDirection.UP && items.size > previousItemsCount.intValue,
            )

            // Moves focus into the list when the container itself is focused but no item is. This
            // happens, for example, when focus is requested through focusRequester on the whole
            // list.
            LaunchedEffect(
                listIsFocused.value,
                focusedItemIndex.value,
                readFocusedIndex(focusedIndex),
                isActive,
                allowFocus
            ) {
                // Focus is not pushed into an item while loading, while inactive, when focus is
                // disallowed, or while the attention box is pending.
                if (listIsFocused.value && focusedItemIndex.value == null && isActive && allowFocus &&
                    !isLoading && !needOpenTvAttentionBox
                ) {
                    itemRequesters.getOrNull(readFocusedIndex(focusedIndex))?.requestFocus()
                }
            }

            // Shared by the left and back handlers, so leaving the list always returns EPG focus
            // to the selected programme first.
            val resetEpgFocus = { selectFirstActiveEpg(isEpg, items, epgNavigationStarted, focusedIndex) }

            // The container accepts focus only when allowFocus is true. Its onFocusChanged tracks
            // only its own focus, and D-pad presses are routed to the handlers above, which move
            // focusedIndex rather than focusing items directly.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .focusProperties { applyFocusProperties(allowFocus, this) }
                    .focusRequester(focusRequester)
                    .onFocusChanged { onListFocusChanged(listIsFocused, it) }
                    .focusGroup()
                    .onDpadKeyWithHold(
                        onUpClick = { invokeOnUp(allowFocus, onUp) },
                        onDownClick = { invokeOnDown(allowFocus, onDown) },
                        onLeftClick = { invokeOnLeft(allowFocus, resetEpgFocus, onLeft, items, focusedIndex) },
                        onRightClick = { invokeOnRight(allowFocus, onRight) },
                        onBackClick = { invokeOnBack(allowFocus, resetEpgFocus, onBack, items, focusedIndex) },
                    )
                    .focusable(),
                state = listState,
                contentPadding = PaddingValues(
                    top = NewDimens.verticalPadding,
                    end = if (isEpg) NewDimens.horizontalPadding else NewDimens.zero,
                    bottom = NewDimens.verticalPadding,
                ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The focused-item index and the load direction are passed as State objects, so
                // each row reads them during composition and updates on its own when they change.
                buildTvItems(
                    scope = this,
                    items = items,
                    isEpg = isEpg,
                    isLoadingMore = isLoadingMore,
                    itemRequesters = itemRequesters,
                    allowFocus = allowFocus,
                    supportingContent = supportingContent,
                    trailingContent = trailingContent,
                    leadingContent = leadingContent,
                    shape = shape,
                    itemHeight = itemHeight,
                    lastLoadDirection = lastLoadDirection,
                    onClickState = onClickState,
                    onItemFocusedState = onItemFocusedState,
                    focusedItemIndex = focusedItemIndex,
                    headlineContentState = headlineContentState,
                    supportingContentState = supportingContentState,
                    trailingContentState = trailingContentState,
                    leadingContentState = leadingContentState,
                )
            }

            // Moves real focus to the item at focusedIndex whenever that index, activity, loading,
            // content, attention box or allowFocus changes.
            LaunchedEffect(
                readFocusedIndex(focusedIndex),
                isActive,
                isLoading,
                itemsKey,
                needOpenTvAttentionBox,
                allowFocus
            ) {
                // Any of these conditions leaves focus where it is, which avoids taking focus from
                // another screen part or a dialog.
                if (!allowFocus || !isActive || isLoading || items.isEmpty() || needOpenTvAttentionBox) {
                    return@LaunchedEffect
                }
                // Wait until the focused item is laid out before requesting focus on it
                snapshotFlow { listState.layoutInfo.visibleItemsInfo }
                    .first { visible -> visible.any { it.index == readFocusedIndex(focusedIndex) } }
                // Runs only after the target index appears among visible items, because a
                // requester whose item is not composed cannot take focus.
                itemRequesters.getOrNull(readFocusedIndex(focusedIndex))?.requestFocus()
            }
        }
    }
}
