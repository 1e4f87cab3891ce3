/*
 * Shows a competition's events in a horizontal list next to a horizontal day pager, and keeps the
 * two in sync. Tapping a day or paging to one updates the selection flags and moves the events
 * list to that day when the visible events lie outside it. When a user drag on the events list
 * comes to rest, the day matching the visible events is selected and the pager scrolls to it. Both
 * directions share `selectedDay`. The days adapter is attached only after the pager has a
 * nonzero-width layout and an item is bound.
 */
package com.talnemex.v3.viewholders

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.tv.guide.core.data.Interval
import by.a1.common.content.sport.CompetitionEventsCalendarItem
import by.a1.common.content.events.items.Day
import com.talnemex.difflist.ItemWithSelection
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.widgets.RecyclerViewPagerFixed

class CompetitionCalendarViewHolder(
    itemView: View,
    private val onMoreClick: (CompetitionEventsCalendarItem) -> Unit,
    private val onEventClick: (ProgramEventItem) -> Unit
) : TypedViewHolder<CompetitionEventsCalendarItem>(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.title)
    private val more = itemView.findViewById<Button>(R.id.more)
    private val eventsList = itemView.findViewById<RecyclerView>(R.id.events)
    private val daysList = itemView.findViewById<RecyclerViewPagerFixed>(R.id.days)

    private val eventsAdapter = DiffAdapter.create {
        register<ProgramEventItem>(R.layout.item_competition_event_in_calendar_horizontal) {
            CompetitionEventViewHolder(it, onEventClick)
        }
    }

    private val daysAdapter = DiffAdapter.create {
        register<ItemWithSelection<Day>>(R.layout.item_matches_calendar_day) {
            // Tapping the day that is already selected does nothing. Any other day redraws the
            // selection flags, smoothly scrolls the pager and moves the events list.
            SelectableDayViewHolder(it) { dayItem ->
                if (selectedDay != dayItem.item) {
                    selectedDay = dayItem.item
                    updateDays()
                    scrollToSelectedDay(scroll = true)
                    scrollEventsToSelectedDayIfNeeded()
                }
            }
        }
    }

    /**
     * Kept across rebinds. `bind` replaces it only when the new days do not contain it, so it
     * stays null only when there are no days.
     */
    private var selectedDay: Day? = null
    private val dayWidth = resources.getDimensionPixelSize(R.dimen.match_calendar_day_width)

    private val eventsLayoutManager = LinearLayoutManager(eventsList.context, LinearLayoutManager.HORIZONTAL, false)
    private val daysLayoutManager = LinearLayoutManager(daysList.context, LinearLayoutManager.HORIZONTAL, false)

    /**
     * Flips to true once, on the first layout with nonzero width. It gates `setDaysAdapterIfReady`
     * so the adapter is not attached before the centering padding exists.
     */
    private var readyToSetAdapter = false
    /**
     * Set only on DRAGGING. A programmatic smooth scroll settles to IDLE without dragging, so only
     * scrolls the user started resync the day pager.
     */
    private var eventsScrollStarted = false

    init {
        more.setOnClickListener {
            item?.also { item -> onMoreClick(item) }
        }

        eventsList.layoutManager = eventsLayoutManager
        eventsList.adapter = eventsAdapter

        daysList.disableDefaultChangeAnimation()
        daysList.setNestedScrollingEnabled(false)
        daysList.setHasFixedSize(true)
        daysList.layoutManager = daysLayoutManager

        daysList.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val parentWidth = right - left
                if (parentWidth != 0) {
                    // Center the selected day inside the pager
                    val padding = (parentWidth - dayWidth) / 2
                    daysList.setPadding(padding, 0, padding, 0)
                    if (!readyToSetAdapter) {
                        readyToSetAdapter = true
                        // Posting defers attaching the adapter until the current layout pass has
                        // finished.
                        daysList.post { setDaysAdapterIfReady() }
                    }
                }
            }
        })

        // The pager is already on this page, so unlike a tap this path does not scroll the pager
        // again.
        daysList.addOnPageChangedListener { _, position ->
            item?.days?.getOrNull(position)?.also { day ->
                if (selectedDay != day) {
                    selectedDay = day
                    updateDays()
                    scrollEventsToSelectedDayIfNeeded()
                }
            }
        }

        eventsList.addScrollStateChangeListener {
            if (it == RecyclerView.SCROLL_STATE_DRAGGING) {
                eventsScrollStarted = true
            } else if (it == RecyclerView.SCROLL_STATE_IDLE && eventsScrollStarted) {
                eventsScrollStarted = false
                scrollDaysToCurrentEvents()
            }
        }

        // Snaps the first visible event to the start edge after a fling or drag.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(eventsList)
    }

    /**
     * Spans from the first completely visible event's start to the last completely visible event's
     * end, falling back to partly visible events. It returns Interval(0, 0) when either end cannot
     * be resolved, for example when there are no events.
     */
    private fun findVisibleEventsInterval(): Interval {
        var firstVisibleItem = eventsLayoutManager.findFirstCompletelyVisibleItemPosition()
        if (firstVisibleItem == RecyclerView.NO_POSITION) firstVisibleItem = eventsLayoutManager.findFirstVisibleItemPosition()

        var lastVisibleItem = eventsLayoutManager.findLastCompletelyVisibleItemPosition()
        if (lastVisibleItem == RecyclerView.NO_POSITION) lastVisibleItem = eventsLayoutManager.findLastVisibleItemPosition()

        val startTime = item?.events?.getOrNull(firstVisibleItem)?.startAt
        val endTime = item?.events?.getOrNull(lastVisibleItem)?.endAt

        return if (startTime != null && endTime != null) Interval(startTime.time, endTime.time)
        else Interval(0, 0)
    }

    private fun scrollDaysToCurrentEvents() {
        // Selects the day that matches the events currently visible
        selectedDay?.also { selectedDay ->
            val eventsInterval = findVisibleEventsInterval()
            // If the visible events start after the selected day ends, pick the first day ending
            // at or after that start. If they end before the day starts, pick the last day
            // starting at or before that end. If they overlap the current day, the selection is
            // kept.
            val newSelectedDay = when {
                eventsInterval.start > selectedDay.endAt.time -> item?.days?.firstOrNull { it.endAt.time >= eventsInterval.start }
                eventsInterval.end < selectedDay.startAt.time -> item?.days?.lastOrNull { it.startAt.time <= eventsInterval.end }
                else -> null
            }
            if (newSelectedDay != null) {
                this.selectedDay = newSelectedDay
                updateDays()
                scrollToSelectedDay(scroll = true)
            }
        }
    }

    private fun scrollEventsToPosition(position: Int, smooth: Boolean) {
        // Positions at or beyond the adapter's item count are ignored.
        if (position < eventsAdapter.itemCount) {
            if (smooth) eventsList.smoothScrollToPosition(position)
            else eventsLayoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    private fun scrollEventsToSelectedDayIfNeeded(smooth: Boolean = true) {
        selectedDay?.also { day ->
            val eventsInterval = findVisibleEventsInterval()
            val position: Int
            when {
                // When the visible events begin at or after the day's end, jump back to the last
                // event starting before that end, or to 0 if none does.
                eventsInterval.start >= day.endAt.time -> {
                    position = item?.events?.indexOfLast { it.startAt.before(day.endAt) }?.takeIf { it >= 0 } ?: 0
                    scrollEventsToPosition(position, smooth)
                }
                // When the visible events end at or before the day's start, jump forward to the
                // first event ending after that start, or to the last item if none does.
                eventsInterval.end <= day.startAt.time -> {
                    position = item?.events?.indexOfFirst { it.endAt.after(day.startAt) }?.takeIf { it >= 0 } ?: eventsAdapter.itemCount - 1
                    scrollEventsToPosition(position, smooth)
                }
                else -> {}
            }
        }
    }

    private fun scrollToSelectedDay(scroll: Boolean = false) {
        // Does nothing when the selected day is not in the list. The scroll is posted so it runs
        // after any pending adapter update.
        item?.days?.indexOfFirst { it == selectedDay }?.also { position ->
            if (position >= 0) daysList.post {
                if (scroll) daysList.smoothScrollToPosition(position)
                else daysList.scrollToPosition(position)
            }
        }
    }

    private fun setDaysAdapterIfReady() {
        if (!readyToSetAdapter) return
        // The adapter is attached only once, and only with a bound item, so the initial jump has a
        // selection to go to.
        if (daysList.adapter != daysAdapter && item != null) {
            daysList.adapter = daysAdapter
            scrollToSelectedDay()
        }
    }

    private fun updateDays() {
        item?.also { item ->
            daysAdapter.showItems(item.days.map { ItemWithSelection(it, it == selectedDay) })
        }
    }

    override fun bind(item: CompetitionEventsCalendarItem) {
        title.text = resources.getString(R.string.events_of_competition, item.info.title)

        if (selectedDay == null || !item.days.contains(selectedDay)) {
            // The default selection is the day flagged as today, otherwise the first day.
            selectedDay = item.days.firstOrNull { it.today } ?: item.days.firstOrNull()
        }

        // This is computed before `showItems`, so only the first fill of an empty events list
        // jumps to the selected day, and it does so without animation.
        val shouldScrollToSelected = eventsAdapter.itemCount == 0 && item.events.isNotEmpty()

        updateDays()
        eventsAdapter.showItems(item.events)
        setDaysAdapterIfReady()

        if (shouldScrollToSelected) {
            scrollEventsToSelectedDayIfNeeded(false)
        }
    }
}
