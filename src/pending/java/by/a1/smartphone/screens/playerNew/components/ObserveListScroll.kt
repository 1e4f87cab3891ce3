/*
 * Watches a LazyListState and passes the first and last visible indices to a ScrollCollector,
 * along with the callbacks and cards.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

import by.a1.common.content.cards.CardItem

internal suspend fun observeListScroll(
    listState: LazyListState,
    onScrolled: (index: Int, total: Int) -> Unit,
    items: List<CardItem>,
    onScrollNearEnd: () -> Unit,
) {
    snapshotFlow<Pair<Int, Int?>> {
        // The last index is null when nothing is visible; snapshotFlow emits only when this pair
        // changes.
        listState.firstVisibleItemIndex to listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
    }.collect(ScrollCollector(onScrolled, items, onScrollNearEnd))
}
