/*
 * Sets the done flag before scrolling, so selectedEpisodeEffect skips later scrolls even when this
 * animation is cancelled.
 */
package by.a1.smartphone.screens.contentDetails.series

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal suspend fun scrollToSelectedEpisode(
    rowState: LazyListState,
    index: Int,
    selectEpisodePerformed: MutableState<Boolean>,
) {
    selectEpisodePerformed.value = true
    rowState.animateScrollToItem(index)
}
