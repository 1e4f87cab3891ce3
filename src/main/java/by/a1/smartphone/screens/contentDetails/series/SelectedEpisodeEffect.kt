/*
 * Launches a scroll to the selected episode only if no selection scroll has been performed yet and
 * the index lies inside the row's current item count.
 */
package by.a1.smartphone.screens.contentDetails.series

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun selectedEpisodeEffect(
    selectedEpisodeIndex: State<Int>,
    rowState: LazyListState,
    selectEpisodePerformed: MutableState<Boolean>,
    scope: CoroutineScope,
) {
    val index = selectedEpisodeIndex.value
    // The index is checked against the item count from the last layout, so an index beyond it gets
    // no scroll on this call.
    val target = if (
        !selectEpisodePerformed.value
        && index >= 0
        && rowState.layoutInfo.totalItemsCount > index
    ) {
        index
    } else {
        null
    }
    target?.let {
        scope.launch {
            scrollToSelectedEpisode(rowState, it, selectEpisodePerformed)
        }
    }
}
