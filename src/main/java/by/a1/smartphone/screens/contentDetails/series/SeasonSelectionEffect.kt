/*
 * Selects a requested season at once and starts an animated scroll to it, then clears the request
 * when the scroll finishes. If a drag cancels the scroll, the selection is resynced to the visible
 * row instead.
 */
package by.a1.smartphone.screens.contentDetails.series

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
private suspend fun seasonSelectionEffect(
    scrollTargetSeason: MutableState<Int?>,
    scope: CoroutineScope,
    seasonSelected: MutableState<Int>,
    rowState: LazyListState,
    seasonsRanges: State<List<IntRange>>,
    dragPerformed: MutableState<Boolean>,
) {
    val target = scrollTargetSeason.value ?: return
    seasonSelected.value = target
    // invokeOnCompletion(true) runs the handler as soon as the job starts cancelling, not only
    // once it has completed.
    scope.launch {
        scrollToSeasonRange(rowState, target, seasonsRanges)
    }.invokeOnCompletion(true) {
        // A drag cancels the scroll; resync the selected season with the visible row
        if (it is CancellationException) {
            // A cancellation without a drag leaves the request set, so seasonIndexSync keeps
            // leaving the selection on the target.
            if (dragPerformed.value) {
                val index = seasonsRanges.value.indexOfFirst { r -> r.contains(rowState.firstVisibleItemIndex) }
                seasonSelected.value = index
                dragPerformed.value = false
                scrollTargetSeason.value = null
            }
        } else {
            scrollTargetSeason.value = null
        }
    }
}
