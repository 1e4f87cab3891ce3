/*
 * Suspends while watching scroll position and hands visible items to loadDaysIfNeeded.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

import by.a1.common.content.channels.ChannelEpgViewModel
import by.a1.common.content.events.items.DayScrollInfo
import by.a1.common.content.events.items.EventsByDay

// Loads further EPG days each time the first visible list item changes.
internal suspend fun collectVisibleEpgDays(
    eventsListState: LazyListState,
    dayIndexToScrollInfo: Map<Int, DayScrollInfo>,
    eventsByDay: List<EventsByDay>,
    viewModel: ChannelEpgViewModel
) {
    // snapshotFlow emits only when the index changes, and collect never returns, so the calling
    // coroutine must be cancelled.
    snapshotFlow { eventsListState.firstVisibleItemIndex }
        .collect {
            // The emitted index is ignored; visible items are read fresh from layoutInfo.
            loadDaysIfNeeded(
                eventsListState.layoutInfo.visibleItemsInfo,
                dayIndexToScrollInfo,
                eventsByDay,
                viewModel.epgDaysFlow,
            )
        }
}
