/*
 * Compose helpers that handle a nullable state flow as a one-shot event, add items to lazy lists
 * and grids conditionally or keyed by id, and compute scroll offsets that center an item in the
 * viewport. handleAsEvent is the only helper that writes back, by resetting its flow to null.
 */
package by.a1.common.utils

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import com.talnemex.difflist.WithId
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Runs action during composition whenever the collected value is non-null, then clears the flow so
 * that value is handled once; the recomposition caused by the reset sees null and skips the
 * action.
 */
@Composable
fun <T> MutableStateFlow<T?>.handleAsEvent(action: (T) -> Unit): State<T?> {
    val state = collectAsState()
    state.value?.let {
        action(it)
        value = null
    }
    return state
}

fun LazyListScope.itemIf(
    predicate: Boolean,
    key: Any? = null,
    itemContent: @Composable LazyItemScope.() -> Unit
) {
    if (predicate) {
        item(
            key = key,
            content = { itemContent() },
        )
    }
}

/**
 * The key defaults to each item's id, so ids must be unique within the list, because Compose lazy
 * lists reject duplicate keys.
 */
inline fun <T : WithId> LazyListScope.itemsWithId(
    items: List<T>,
    noinline key: (T) -> Any = { it.id },
    noinline itemContent: @Composable LazyItemScope.(T) -> Unit
) = items(items, key) {
    itemContent(it)
}

/**
 * The key lambda receives an index and reads the id from items, so it matches the indexed items
 * overload.
 */
inline fun <T : WithId> LazyListScope.itemsWithIdIndexed(
    items: List<T>,
    noinline key: (Int) -> Any = { items[it].id },
    noinline itemContent: @Composable LazyItemScope.(Int, T) -> Unit
) = items(items.size, key) {
    itemContent(it, items[it])
}

inline fun <T : WithId> LazyGridScope.itemsWithId(
    items: List<T>,
    noinline key: (Int) -> Any = { items[it].id },
    noinline itemContent: @Composable LazyGridItemScope.(Int, T) -> Unit
) = items(items.size, key) {
    itemContent(it, items[it])
}

/**
 * Yields a negative offset that centers the first visible item horizontally: with a viewport width
 * of 1000, an item size of 200 and a start offset of 0, the result is -(1000-200)/2 = -400. With
 * no visible items, the size falls back to 0.
 */
fun LazyListState.itemCenterOffset(): Int =
    layoutInfo.run {
        val lastItemSize = visibleItemsInfo.getOrNull(0)?.size ?: 0
        -viewportStartOffset - (viewportSize.width - lastItemSize) / 2
    }

/**
 * Here index is a position within the visible items, not an index in the list; the centering is
 * done on height.
 */
fun LazyListState.itemCenterOffsetVertical(index: Int = 0): Int =
    layoutInfo.run {
        val lastItemSize = visibleItemsInfo.getOrNull(index)?.size ?: 0
        -viewportStartOffset - (viewportSize.height - lastItemSize) / 2
    }

/**
 * Takes the height of the first visible cell whose list index is at least index.
 */
fun LazyGridState.itemCenterOffset(index: Int): Int =
    layoutInfo.run {
        val lastItemHeight = visibleItemsInfo.firstOrNull { it.index >= index }?.size?.height ?: 0
        -viewportStartOffset - (viewportSize.height - lastItemHeight) / 2
    }
