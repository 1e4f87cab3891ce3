/*
 * Turns each list position emitted by a flow into a selected day tab. Each position first calls
 * syncDaysRange with the list state, the current day map, the loaded days and the offline flag.
 * The day map is then scanned for the day whose event index range holds the position. The map is
 * read through the shared reference on every call, so a replaced map is seen at once.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import by.a1.common.content.events.items.DayScrollInfo
import by.a1.common.content.events.items.DaysRange
import by.a1.common.content.events.items.EventsByDay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlin.jvm.internal.Ref

private class EventDayCollector<T>(
    private val eventsListState: LazyListState,
    private val dayIndexToScrollInfo: Ref.ObjectRef<Map<Int, DayScrollInfo>>,
    private val eventsByDay: SnapshotStateList<EventsByDay>,
    private val daysRange: StateFlow<DaysRange>,
    private val isOffline: State<Boolean>,
    private val selectedTab: MutableState<Int>
) : FlowCollector<Int> {
    /**
     * The handling inside is not suspending, so each value is applied as soon as it is emitted.
     */
    override suspend fun emit(value: Int) {
        updateSelectedDay(position = value)
    }

    public fun updateSelectedDay(position: Int) {
        syncDaysRange(
            eventsListState = eventsListState,
            dayIndexToScrollInfo = dayIndexToScrollInfo.element,
            eventsByDay = eventsByDay,
            daysRangeFlow = daysRange,
            isOffline = isOffline(isOffline)
        )
        // Select the day whose event index range contains the given list position
        var match: Map.Entry<Int, DayScrollInfo>? = null
        for (entry in dayIndexToScrollInfo.element.entries) {
            val range = entry.value.eventIndexesRange
            // The first entry in the map's iteration order wins. For example, if day 0 covers
            // 0..11 and day 1 covers 12..30, position 15 selects tab 1.
            if (position in range) {
                match = entry
                break
            }
        }
        // A position outside every range leaves the selected tab as it was.
        if (match != null) {
            selectedTab.value = match.key
        }
    }
}
