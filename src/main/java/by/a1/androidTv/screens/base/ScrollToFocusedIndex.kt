package by.a1.androidTv.screens.base

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Keeps the row at [index] in view: scrolls when the row is outside the laid-out rows, animated
 * or not, and does nothing while [skip] is set (the caller has already placed the list).
 */
@Composable
fun ScrollToFocusedIndex(
    listState: LazyListState,
    index: Int,
    animate: Boolean,
    skip: Boolean,
) {
    LaunchedEffect(index, skip) {
        if (skip || index < 0) return@LaunchedEffect
        val visible = listState.layoutInfo.visibleItemsInfo
        if (visible.any { it.index == index && it.offset >= 0 }) return@LaunchedEffect
        if (animate) listState.animateScrollToItem(index) else listState.scrollToItem(index)
    }
}
