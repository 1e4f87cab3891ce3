/*
 * Builds the lazy-list rows of a channel's program guide when invoked on a LazyListScope. By
 * default it emits, for each day, a title row with a divider, then either a viewport-sized
 * placeholder block or one row per event. When isOneEventEpg is true it shows only the day at
 * selectedTab, or an empty-state item. Selection lives in the shared selectedEvent state, which
 * holds one position or -1, and every event row both reads and toggles it. dayOffsets and
 * listScreenSize are only read here.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.common.utils.dayTitleColor
import com.talnemex.common.utils.dividerColor
import resources.Dimens

class EventsListContent(
    private val isOneEventEpg: Boolean,
    private val eventsByDayList: SnapshotStateList<EventsByDay>,
    private val selectedTab: Int,
    private val listScreenSize: MutableState<IntSize>,
    private val dayOffsets: List<Int>,
    private val selectedEvent: MutableState<Int>,
    private val onEventMoreClick: (ProgramEventItem) -> Unit,
    private val onEventIconClick: (ProgramEventItem) -> Unit
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        buildEventsList(lazyColumn)
    }

    @Suppress("LongMethod")
    private fun buildEventsList(scope: LazyListScope) = scope.apply {
        if (isOneEventEpg.not()) {
            eventsByDayList.forEachIndexed { dayIndex, day ->
                val events = day.events
                // The day's start time goes into the key of every item for this day; two days with
                // the same start time would give duplicate keys, which a lazy list rejects.
                val uniqueKey = day.day.startAt.time
                item(key = "title" + uniqueKey) {
                    Text(
                        modifier = Modifier
                            .padding(
                                horizontal = dimensionResource(Dimens.titleHorizontalPadding),
                                vertical = dimensionResource(Dimens.contentPadding)
                            ),
                        text = dayTitle(day.day, false),
                        color = MaterialTheme.colors.dayTitleColor(),
                        overflow = TextOverflow.b(),
                        maxLines = 1,
                        style = MaterialTheme.typography.n()
                    )
                    Divider(
                        modifier = Modifier
                            .padding(horizontal = dimensionResource(Dimens.contentPadding)),
                        color = MaterialTheme.colors.dividerColor()
                    )
                }
                // Compared by equality with the value EventsByDay.isNotLoaded() returns; a
                // matching day gets placeholders instead of event rows.
                if (events == EventsByDay.isNotLoaded()) {
                    item(key = "placeholder" + uniqueKey) {
                        val localDensity = LocalDensity.current
                        // Sized to listScreenSize, converted from pixels to dp with the current
                        // density, so the placeholder block fills one list viewport.
                        Column(
                            modifier = Modifier.size(
                                width = with(localDensity) {
                                    listScreenSize.value.width.toDp()
                                },
                                height = with(localDensity) {
                                    listScreenSize.value.height.toDp()
                                }
                            )
                        ) {
                            repeat(30) {
                                EventPlaceHolder(it + uniqueKey)
                            }
                        }
                    }
                } else {
                    items(
                        count = events.size,
                        key = { index -> events[index].id + uniqueKey }
                    ) { index ->
                        val eventIndex = index
                        // Flat position across all days: with dayOffsets [0, 12], the fourth event
                        // of the second day gives 12 + 3 = 15, so dayOffsets needs one entry per
                        // day.
                        val element = dayOffsets[dayIndex] + eventIndex
                        EventItem(
                            event = events[eventIndex],
                            isSelected = selectedEvent.value == element,
                            onClick = { selectedEvent.value = if (selectedEvent.value == element) -1 else element },
                            onEventMoreClick = onEventMoreClick,
                            onEventIconClick = onEventIconClick
                        )
                    }
                }
            }
        } else {
            // Single-day mode reads only the selectedTab day, which must be a valid index into
            // eventsByDayList.
            val events = eventsByDayList[selectedTab].events
            if (events.isNullOrEmpty()) {
                // A null or empty event list shows one empty-state item.
                item(content = `ComposableSingletons$ChannelKt`.emptyEventsContent)
            } else {
                // Here selection is the plain index within the day, so the same selectedEvent
                // value means a different row than in multi-day mode.
                items(
                    count = events.size,
                    key = { index -> events[index].id }
                ) { index ->
                    EventItem(
                        event = events[index],
                        isSelected = selectedEvent.value == index,
                        onClick = { selectedEvent.value = if (selectedEvent.value == index) -1 else index },
                        onEventMoreClick = onEventMoreClick,
                        onEventIconClick = onEventIconClick
                    )
                }
            }
        }
    }
}
