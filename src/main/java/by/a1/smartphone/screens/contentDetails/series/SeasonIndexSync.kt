/*
 * Unless a season scroll is pending, sets the selected season to the range that holds the row's
 * first visible item.
 */
package by.a1.smartphone.screens.contentDetails.series

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private suspend fun seasonIndexSync(
    scrollTargetSeason: MutableState<Int?>,
    seasonsRanges: State<List<IntRange>>,
    rowState: LazyListState,
    seasonSelected: MutableState<Int>,
) {
    if (scrollTargetSeason.value != null) {
        return
    }
    // indexOfFirst gives -1 when no range holds that index, and the -1 is then stored as the
    // selection.
    val index = seasonsRanges.value.indexOfFirst { r -> r.contains(rowState.firstVisibleItemIndex) }
    if (index != seasonSelected.value) {
        seasonSelected.value = index
    }
}
