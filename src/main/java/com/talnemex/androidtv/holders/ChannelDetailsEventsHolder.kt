/*
 * Drives two horizontal TV lists on a channel details screen: a strip of days and a strip of
 * program events. update() takes events grouped by day. It keeps the selected day if that day
 * still exists, or falls back to today, then rebuilds the day strip. It shows the events of every
 * day as one flat, de-duplicated list scrolled to the current event. Reported events move the day
 * selection to the day that contains them, and picking a day scrolls the events. lastShownDays,
 * lastShownEvents and selectedDay hold the shared state, so the day and event callbacks find
 * nothing until update has run.
 */
package com.talnemex.androidtv.holders

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.TvApplication
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.addEndSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.deviceutils.DisplayUtils
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.v3.items.SelectableItem
import com.talnemex.v3.navigation.Router
import kotlin.math.abs

class ChannelDetailsEventsHolder(
    private val daysListView: RecyclerView,
    private val eventsListView: RecyclerView,
    router: Router
) {
    private var lastShownEvents: List<ProgramEventItem>? = null
    private var lastShownDays: List<EventsByDay>? = null
    private var selectedDay: Day? = null
    /**
     * Pixel width forced onto every event card, and used again to centre an event on screen in
     * scrollToEventByIndex.
     */
    internal val eventWidth = eventsListView.context.resources.getDimensionPixelSize(R.dimen.item_preview_width)

    private val daysAdapter = DiffAdapter.create {
        register<SelectableItem<Day>>(
            R.layout.item_day,
            defaultMaxRecycledViewCount,
            false,
            { view -> DayViewHolder(view) { onDaySelected(it) } }
        )
    }

    private val eventsAdapter = DiffAdapter.create {
        register<ProgramEventItem>(
            R.layout.item_channel_details_event,
            defaultMaxRecycledViewCount,
            false,
            { view ->
                view.layoutParams.width = eventWidth
                ChannelDetailsEventViewHolder(
                    view,
                    {
                        // Keeps the day strip in step with whichever event this view holder
                        // reports.
                        selectDayByEvent(it)
                    },
                    TransitionClickHelper<ProgramEventItem>(
                        router,
                        { ec -> showEventPlayerOrDetails(ec.info) }
                    )
                )
            }
        )
    }

    private val daysLayoutManager = LinearLayoutManagerAndroidTv.horizontal(daysListView.context, true)
    private val eventsLayoutManager = LinearLayoutManagerAndroidTv.horizontal(eventsListView.context, true)
    private val screenWidth = DisplayUtils.getDisplaySize(TvApplication.instance).x

    init {
        daysListView.layoutManager = daysLayoutManager
        eventsListView.layoutManager = eventsLayoutManager
        daysListView.adapter = daysAdapter
        eventsListView.adapter = eventsAdapter
        daysListView.disableDefaultChangeAnimation()
        eventsListView.disableDefaultChangeAnimation()
        val res = eventsListView.resources
        eventsListView.addEndSpaceDecoration(res.getDimensionPixelSize(R.dimen.grid_items_divider_size))
        // Centres a season_width item in the day strip; for example, a 1920 px screen with a 320
        // px item gives 800 px of padding on each side.
        val daysHorizontalPadding = (screenWidth - res.getDimensionPixelSize(R.dimen.season_width)) / 2
        daysListView.setSomePaddings(left = daysHorizontalPadding, right = daysHorizontalPadding)
    }

    fun update(eventsByDay: List<EventsByDay>) {
        // An equal list skips all work, so repeating the same data does not reset the selection or
        // the scroll position.
        if (lastShownDays != eventsByDay) {
            lastShownDays = eventsByDay
            // Fall back to today when nothing is selected or the selected day is gone
            if (selectedDay == null || eventsByDay.none { ed -> ed.day == selectedDay }) {
                selectedDay = eventsByDay.firstOrNull { ed -> ed.day.isToday() }?.day
            }
            updateDays(true)

            // Events of all days form one continuous list. Null event lists count as empty, and
            // distinct drops an event listed under two days.
            showEvents(eventsByDay.flatMapTo(arrayListOf()) { it.events.orEmpty() }.distinct())
        }
    }

    private fun showEvents(events: List<ProgramEventItem>) {
        lastShownEvents = events
        eventsAdapter.showItems(events)
        // This is -1 when no event is CURRENT, and scrollToEventByIndex then leaves the scroll
        // position unchanged.
        val selectedEventIndex = events.indexOfFirst { it.type == EventType.CURRENT }
        scrollToEventByIndex(selectedEventIndex)
        eventsListView.setVisible(events.isNotEmpty())
    }

    internal fun selectDayByEvent(event: ProgramEventItem) {
        // The index is taken after dropping days without events, which is the same list updateDays
        // shows, so day.index is the adapter position.
        val day = lastShownDays?.filter { !it.events.isNullOrEmpty() }?.withIndex()
            ?.firstOrNull { it.value.day.containsEvent(event) } ?: return
        if (selectedDay != day.value.day) {
            selectedDay = day.value.day
            daysListView.scrollToPosition(day.index)
            updateDays()
        }
    }

    internal fun onDaySelected(day: Day) {
        if (selectedDay != day) {
            selectedDay = day
            updateDays()
            // Today prefers its CURRENT event. Other days, or today without a current event, take
            // the event starting nearest midday. With no events shown, nothing scrolls.
            val eventIndex = getCurrentEventIndexIfToday(day) ?: getEventIndexToSelectFor(day) ?: -1
            if (eventIndex >= 0) {
                scrollToEventByIndex(eventIndex)
            }
        }
    }

    private fun updateDays(scrollToSelected: Boolean = false) {
        val days = lastShownDays
            ?.filter { !it.events.isNullOrEmpty() }
            ?.takeIf { it.size > 1 }
            ?.map { SelectableItem(it.day, it.day == selectedDay) }
        days?.let {
            val selection = days.indexOfFirst { it.selected }
            daysAdapter.showItems(days)
            // selection is -1 when no day is selected, for example when today has no events.
            daysLayoutManager.resetLastFocus(selection)

            if (scrollToSelected && selection >= 0) {
                daysListView.scrollToPosition(selection)
            }
        }
        daysListView.setVisible(days != null)
    }

    private fun getEventIndexToSelectFor(day: Day): Int? {
        val events = lastShownEvents ?: return null
        if (events.isEmpty()) return null
        val mid = day.middleOfTheDay.time
        // Takes the smallest distance on either side of midday, and a tie keeps the earlier index;
        // for starts at 11:00 and 12:30, 12:30 wins with 30 minutes against 60.
        return events.withIndex().minBy { abs(mid - it.value.startAt.time) }?.index
    }

    private fun getCurrentEventIndexIfToday(day: Day): Int? {
        val events = lastShownEvents ?: return null
        return if (!day.isToday()) null
        else events.indexOfFirst { it.type == EventType.CURRENT }.takeIf { it >= 0 }
    }

    private fun scrollToEventByIndex(index: Int) {
        if (index >= 0) {
            eventsLayoutManager.resetLastFocus(index)
            // Centres the card on screen relative to the list's start padding; for example, (1920
            // - 400) / 2 - 0 = 760.
            val eventOffset = (screenWidth - eventWidth) / 2 - eventsListView.paddingStart
            eventsLayoutManager.scrollToPositionWithOffset(index, eventOffset)
        }
    }
}
