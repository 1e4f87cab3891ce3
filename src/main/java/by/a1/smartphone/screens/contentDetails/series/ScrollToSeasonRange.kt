/*
 * Animates the row to the first item of the season at position target in the season ranges.
 */
package by.a1.smartphone.screens.contentDetails.series

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

internal suspend fun scrollToSeasonRange(
    rowState: LazyListState,
    target: Int,
    seasonsRanges: State<List<IntRange>>,
) {
    rowState.animateScrollToItem(seasonsRanges.value[target].first)
}
