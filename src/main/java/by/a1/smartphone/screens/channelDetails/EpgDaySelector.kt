/*
 * Keeps the selected EPG day tab in step with the events list as it scrolls. Each emitted Int is a
 * list item index. For each one, more days may be loaded first, then the tab is set to the day
 * whose event range contains that index. The shared map is read through its Ref on every emission,
 * so a newly assigned map takes effect right away.
 */
package by.a1.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import by.a1.common.content.events.items.DayScrollInfo
import by.a1.common.content.events.items.DaysRange
import by.a1.common.content.events.items.EventsByDay

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class EpgDaySelector<T>(
    private val eventsListState: LazyListState,
    private val dayIndexToScrollInfo: Ref.ObjectRef<Map<Int, DayScrollInfo>>,
    private val eventsByDayList: SnapshotStateList<EventsByDay>,
    private val epgDaysFlow: MutableStateFlow<DaysRange>,
    private val isOffline: State<Boolean>,
    private val selectedTab: MutableIntState
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // Loading runs before the lookup on every emission. It is given the current map, the day
        // list, the days flow and the offline flag as it stands now.
        loadDaysIfNeeded(
            eventsListState = eventsListState,
            dayIndexToScrollInfo = dayIndexToScrollInfo.element,
            eventsByDayList = eventsByDayList,
            epgDaysFlow = epgDaysFlow,
            isOffline = isOffline.value,
        )

        val index = dayIndexToScrollInfo.element.entries.find { dayToScrollInfo ->
            val currentVisibleItem = value
            val range = dayToScrollInfo.value.eventIndexesRange
            // Both bounds are inclusive. With day 0 covering 0..5 and day 1 covering 6..12, index
            // 6 selects tab 1 and index 5 selects tab 0. If ranges overlap, the first matching
            // entry in map order wins.
            range.first <= currentVisibleItem && currentVisibleItem <= range.last
        }?.key

        // An index outside every range leaves the selected tab unchanged.
        if (index != null) {
            selectedTab.intValue = index
        }
    }
}
