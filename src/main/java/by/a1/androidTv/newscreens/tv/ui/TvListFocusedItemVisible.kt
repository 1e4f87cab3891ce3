package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableIntState

// True when the focused index is among the visible list items.
internal suspend fun isFocusedItemVisible(items: List<LazyListItemInfo>, focusedIndex: MutableIntState): Boolean {
    // Compares absolute list indices, and gives false when no items are laid out.
    return items.any { it.index == focusedIndex.intValue }
}
