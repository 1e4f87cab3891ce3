package by.a1.androidTv.newscreens.helper

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/** Keeps the item at [index] of [listState] in view while [enabled]; [animate] scrolls smoothly. */
@Composable
fun ScrollToFocusedItem(listState: LazyListState, index: Int, animate: Boolean, enabled: Boolean) {
    LaunchedEffect(index, enabled) {
        if (!enabled || index < 0) return@LaunchedEffect
        if (animate) listState.animateScrollToItem(index) else listState.scrollToItem(index)
    }
}
