/*
 * Keeps a lazy list or grid scrolled to a focused index, using an offset computed from the current
 * layout. EnableScroll runs three effects on a list: a jump when scrolling is enabled and the
 * layout is ready, a scroll when the focused index changes unless focus is explicitly lost, and an
 * animated scroll when focus is gained. The grid functions perform the same checks as suspend
 * calls, so a caller can run them in its own effects with a LazyGridState. Scrolls wait until the
 * viewport has a non-zero size, and a failed scroll is retried once with scrollToItem.
 */
package by.a1.androidTv.newscreens.helper

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

@Composable
fun LazyListState.EnableScroll(
    focusedIndex: Int,
    useFirstItemOffset: Boolean = true,
    hasFocus: Boolean? = null,
    enabled: Boolean = true,
    useAnimateScrollToItem: Boolean = true,
    scrollOnFocus: Boolean = true,
    scrollOnEnable: Boolean = true,
) {
    // Derived from layoutInfo, so effects keyed on its value restart once the viewport first gets
    // a size.
    val readyToScroll = remember {
        derivedStateOf { isLayoutReady() }
    }

    // Only read when scrollOnEnable is false; in that case it starts at -1, so the first index
    // always scrolls, and afterwards a repeat of the last scrolled index is skipped.
    var lastScrolledIndex by remember {
        mutableIntStateOf(if (scrollOnEnable) focusedIndex else -1)
    }

    // A negative index gives nothing to scroll to; both states above are already remembered before
    // this return.
    if (focusedIndex < 0) return

    // The lambda reads layoutInfo on each call, so the offset reflects the layout at scroll time
    // rather than at composition.
    val resolveOffset = remember(useFirstItemOffset) {
        {
            offsetForAlignment(useFirstItemOffset, this@EnableScroll)
        }
    }

    LaunchedEffect(enabled, readyToScroll.value) {
        if (!enabled || !readyToScroll.value) return@LaunchedEffect
        if (scrollOnEnable) {
            scrollToItem(focusedIndex, scrollOffset = resolveOffset())
        }
    }

    LaunchedEffect(
        enabled,
        focusedIndex,
        hasFocus,
    ) {
        if (!enabled || !readyToScroll.value) return@LaunchedEffect
        // A null hasFocus counts as unknown, so only an explicit false blocks this scroll.
        val explicitUnfocused = hasFocus == false
        if (explicitUnfocused) return@LaunchedEffect

        if (!scrollOnEnable && focusedIndex == lastScrolledIndex) return@LaunchedEffect

        // Any throw from either scroll leads to one scrollToItem retry; lastScrolledIndex is
        // updated after both paths.
        runCatching {
            if (useAnimateScrollToItem) {
                animateScrollToItem(focusedIndex, scrollOffset = resolveOffset())
            } else {
                scrollToItem(focusedIndex, scrollOffset = resolveOffset())
            }
        }.onFailure {
            scrollToItem(focusedIndex, scrollOffset = resolveOffset())
        }
        lastScrolledIndex = focusedIndex
    }

    // Fires only when hasFocus is exactly true, re-aligning the focused item each time focus
    // returns or the layout becomes ready.
    LaunchedEffect(enabled, hasFocus, readyToScroll.value) {
        if (!enabled || !scrollOnFocus) return@LaunchedEffect
        if (hasFocus != true || !readyToScroll.value) return@LaunchedEffect

        runCatching {
            animateScrollToItem(focusedIndex, scrollOffset = resolveOffset())
        }.onFailure {
            scrollToItem(focusedIndex, scrollOffset = resolveOffset())
        }
    }
}

@Suppress("unused")
suspend fun scrollGridOnEnable(
    enabled: Boolean,
    readyToScroll: State<Boolean>,
    scrollOnEnable: Boolean,
    state: LazyGridState,
    focusedIndex: Int,
    resolveOffset: () -> Int,
) {
    if (!enabled || !readyToScroll.value) return
    if (scrollOnEnable) {
        state.scrollToItem(focusedIndex, scrollOffset = resolveOffset())
    }
}

/**
 * Grid form of the index-change effect; lastScrolledIndex is a MutableIntState, so the caller's
 * remembered value is updated in place.
 */
suspend fun scrollGridUnfocused(
    enabled: Boolean,
    readyToScroll: State<Boolean>,
    hasFocus: Boolean?,
    scrollOnEnable: Boolean,
    focusedIndex: Int,
    lastScrolledIndex: MutableIntState,
    useAnimateScrollToItem: Boolean,
    state: LazyGridState,
    resolveOffset: () -> Int,
) {
    if (!enabled || !readyToScroll.value) return
    val explicitUnfocused = hasFocus == false
    if (explicitUnfocused) return

    if (!scrollOnEnable && focusedIndex == lastScrolledIndex.intValue) return

    runCatching {
        if (useAnimateScrollToItem) {
            state.animateScrollToItem(focusedIndex, scrollOffset = resolveOffset())
        } else {
            state.scrollToItem(focusedIndex, scrollOffset = resolveOffset())
        }
    }.onFailure {
        state.scrollToItem(focusedIndex, scrollOffset = resolveOffset())
    }
    lastScrolledIndex.intValue = focusedIndex
}

/**
 * Grid form of the focus-gained effect: it tries an animated scroll first and falls back to an
 * instant one.
 */
suspend fun scrollGridFocused(
    enabled: Boolean,
    scrollOnFocus: Boolean,
    hasFocus: Boolean?,
    readyToScroll: State<Boolean>,
    state: LazyGridState,
    focusedIndex: Int,
    resolveOffset: () -> Int,
) {
    if (!enabled || !scrollOnFocus) return
    if (hasFocus != true || !readyToScroll.value) return

    runCatching {
        state.animateScrollToItem(focusedIndex, scrollOffset = resolveOffset())
    }.onFailure {
        state.scrollToItem(focusedIndex, scrollOffset = resolveOffset())
    }
}

/**
 * First-item mode measures against the viewport width, while the other mode measures against its
 * height.
 */
private fun offsetForAlignment(useFirstItemOffset: Boolean, state: LazyListState): Int {
    return if (useFirstItemOffset) {
        state.centeredOffsetOfFirstItem()
    } else {
        state.centeredOffsetOfItem()
    }
}

// The layout is ready once the viewport has a non-empty size.
private fun LazyListState.isLayoutReady(): Boolean {
    val viewport = layoutInfo.viewportSize
    return viewport.width > 0 && viewport.height > 0
}

// Offset along the viewport height for the visible item at the given position.
fun LazyListState.centeredOffsetOfItem(index: Int = 0): Int {
    val info = layoutInfo
    val item = info.visibleItemsInfo.getOrNull(index)
    val itemOffset = item?.offset ?: 0
    val viewportSize = info.viewportSize.height
    // Example: viewportStartOffset 0, height 1000 and item offset 200 give 0 - (1000 - 200) / 2 =
    // -400; with no item at that position the offset is 0, giving -500.
    return -info.viewportStartOffset - (viewportSize - itemOffset) / 2
}

// Offset along the viewport width for the first visible item.
fun LazyListState.centeredOffsetOfFirstItem(): Int {
    val info = layoutInfo
    val item = info.visibleItemsInfo.firstOrNull()
    val itemOffset = item?.offset ?: 0
    val viewportSize = info.viewportSize.width
    return -info.viewportStartOffset - (viewportSize - itemOffset) / 2
}

// Falls back to the last visible item when the requested index is not visible.
fun LazyGridState.centeredOffsetOfGridItem(index: Int): Int {
    val info = layoutInfo
    val item = info.visibleItemsInfo.find { it.index == index }
    // Only the vertical offset is used, so the horizontal position of a grid cell does not affect
    // the result.
    val itemOffsetY = item?.offset?.y ?: (info.visibleItemsInfo.lastOrNull()?.offset?.y ?: 0)
    val viewportHeight = info.viewportSize.height
    return -info.viewportStartOffset - (viewportHeight - itemOffsetY) / 2
}
