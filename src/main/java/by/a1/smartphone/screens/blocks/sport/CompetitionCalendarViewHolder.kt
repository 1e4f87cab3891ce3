/*
 * Shows a competition's events in a horizontal list under a scaled, snapping day picker, and keeps
 * the two in step through the shared selectedDay. Choosing a day, by tapping it or letting the
 * picker settle on it, refreshes the selection flags and scrolls the events toward that day.
 * Ending a user drag on the events does the reverse and reselects the day the visible events fall
 * into. The days adapter is attached only once the days view has run its first posted callback and
 * an item is bound. Both init and bind try this, so the order of the two does not matter.
 */
package by.a1.smartphone.screens.blocks.sport

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.sport.CompetitionEventsCalendarItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemMatchesCalendarBinding
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.tv.guide.core.data.Interval
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

@Deprecated("should be modified after new sport backend realisation")
class CompetitionCalendarViewHolder(
    itemView: View,
    private val onMoreClick: (CompetitionEventsCalendarItem) -> Unit,
    private val onEventClick: (ProgramEventItem) -> Unit
) : ViewBindingViewHolder<ItemMatchesCalendarBinding, CompetitionEventsCalendarItem>(
    ItemMatchesCalendarBinding.bind(itemView)
) {

    /**
     * Each event row gets the outer event click callback.
     */
    private val eventsAdapter = DiffAdapter.create {
        register(
            ProgramEventItem::class.java,
            R.layout.item_competition_event_in_calendar_horizontal,
            createHolder = { _, itemView -> CompetitionCalendarEventViewHolder(itemView, onEventClick) }
        )
    }
    private val daysAdapter = DiffAdapter.create {
        register<ItemWithSelection<Day>>(
            R.layout.item_matches_calendar_day,
            createHolder = { _, itemView ->
                SelectableDayViewHolder(itemView) {
                    // A tap on the day already selected does nothing. Otherwise the flags are
                    // redrawn, the picker scrolls smoothly to the day, and the events follow.
                    if (selectedDay != it.item) {
                        selectedDay = it.item
                        updateDays()
                        scrollToSelectedDay(smooth = true)
                        scrollEventsToSelectedDayIfNeeded()
                    }
                }
            }
        )
    }

    /**
     * Stays null while the bound item has no days, and every scroll helper then does nothing.
     */
    private var selectedDay: Day? = null
    private val dayWidth = resources.getDimensionPixelSize(R.dimen.match_calendar_day_width)
    /**
     * Set only by a user drag and cleared at the next idle state. Programmatic scrolls never pass
     * through dragging, so they don't trigger day reselection.
     */
    private var eventsScrollStarted = false
    /**
     * Becomes true only inside the posted callback at the end of init.
     */
    private var readyToSetAdapter = false
    private val eventsLayoutManager = LinearLayoutManager(binding.events.context, RecyclerView.HORIZONTAL, false)

    init {
        binding.more.setOnClickListener {
            item?.let(onMoreClick)
        }
        binding.title.setOnClickListener {
            item?.let(onMoreClick)
        }
        binding.events.layoutManager = eventsLayoutManager
        binding.events.adapter = eventsAdapter
        binding.days.disableDefaultChangeAnimation()
        binding.days.isNestedScrollingEnabled = false
        binding.days.setHasFixedSize(true)
        binding.days.setItemTransitionTimeMillis(200)
        binding.days.setItemTransformer(
            ScaleTransformer.Builder()
                .setMinScale(0.9F)
                .build()
        )
        // Fires when the picker settles on a position, for example after a swipe. The picker is
        // already at that day, so only the flags and the events are updated.
        binding.days.addOnItemChangedListener { _, adapterPosition ->
            item?.days?.getOrNull(adapterPosition)?.let { day ->
                if (selectedDay != day) {
                    selectedDay = day
                    updateDays()
                    scrollEventsToSelectedDayIfNeeded()
                }
            }
        }
        binding.events.addScrollStateChangeListener { scrollState ->
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && eventsScrollStarted) {
                eventsScrollStarted = false
                scrollDaysToCurrentEvents()
            } else if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                eventsScrollStarted = true
            }
        }
        // Snaps the first visible event card to the start edge after a fling.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(binding.events)
        // Posting delays attaching the days adapter until the view has been attached and laid out.
        binding.days.post {
            readyToSetAdapter = true
            setDaysAdapterIfReady()
        }
    }

    override fun bind(item: CompetitionEventsCalendarItem) {
        binding.title.text = resources.getString(R.string.events_of_competition, item.info.title)

        // A previous selection is kept across rebinds if the new days still contain it. Otherwise
        // today is chosen, then the first day. For example, for [Mon, Tue(today), Wed] it picks
        // Tue, and if no day is today it picks Mon.
        if (selectedDay == null || !item.days.contains(selectedDay)) selectedDay = item.days.find { it.isToday() } ?: item.days.firstOrNull()

        // This must be read before showItems fills the adapter. Only the first non-empty fill
        // jumps, without animation, to the selected day.
        val shouldScroll = eventsAdapter.itemCount == 0 && item.events.isNotEmpty()

        updateDays()
        eventsAdapter.showItems(item.events)

        setDaysAdapterIfReady()
        if (shouldScroll) scrollEventsToSelectedDayIfNeeded(smooth = false)
    }

    private fun updateDays() {
        item?.let {
            daysAdapter.showItems(it.days.map { day -> ItemWithSelection(day, day == selectedDay) })
        }
    }

    private fun setDaysAdapterIfReady() {
        // Checking the current adapter prevents reattaching and rescrolling on later binds.
        if (readyToSetAdapter && binding.days.adapter != daysAdapter) {
            item?.let {
                binding.days.adapter = daysAdapter
                scrollToSelectedDay()
            }
        }
    }

    private fun scrollToSelectedDay(smooth: Boolean = false) {
        selectedDay?.let { day ->
            val position = item?.days?.indexOfFirst { it == day } ?: -1
            if (position >= 0) {
                // The scroll is posted so it runs after the pending adapter update and layout.
                binding.days.post {
                    if (smooth) binding.days.smoothScrollToPosition(position)
                    else binding.days.scrollToPosition(position)
                }
            }
        }
    }

    private fun scrollDaysToCurrentEvents() {
        selectedDay?.let { day ->
            val eventsPeriod = findVisibleEventsInterval()
            var needToSelectDay: Day? = null
            // If the visible events start after the selected day ends, the first day ending at or
            // after that start is picked. If they end before it starts, the last day starting at
            // or before that end is picked. An overlap keeps the current day.
            if (eventsPeriod.start > day.endAt) {
                needToSelectDay = item?.days?.find { it.endAt >= eventsPeriod.start }
            } else if (eventsPeriod.end < day.startAt) {
                needToSelectDay = item?.days?.findLast { it.startAt <= eventsPeriod.end }
            }
            needToSelectDay?.let { newDay ->
                selectedDay = newDay
                updateDays()
                scrollToSelectedDay(smooth = true)
            }
        }
    }

    private fun scrollEventsToSelectedDayIfNeeded(smooth: Boolean = true) {
        selectedDay?.let { day ->
            val eventsPeriod = findVisibleEventsInterval()
            when {
                // The visible events lie after the day, so the list moves back to the last event
                // starting before the day ends, or to index 0 if there is none.
                eventsPeriod.start >= day.endAt -> {
                    val position = item?.events?.indexOfLast { it.startAt.before(day.endAt) } ?: -1
                    scrollEventsToPosition(position.takeIf { it >= 0 } ?: 0, smooth)
                }
                // The visible events lie before the day, so the list moves to the first event
                // ending after the day starts, or to the last index if there is none.
                eventsPeriod.end <= day.startAt -> {
                    val position = item?.events?.indexOfFirst { it.endAt.after(day.startAt) } ?: -1
                    scrollEventsToPosition(position.takeIf { it >= 0 } ?: eventsAdapter.itemCount - 1, smooth)
                }
            }
        }
    }

    private fun scrollEventsToPosition(position: Int, smooth: Boolean) {
        // This rejects -1, which occurs when the event list is empty, and any index past the end.
        if (position in 0 until eventsAdapter.itemCount) {
            // The non-smooth path aligns the target item flush with the start edge.
            if (smooth) binding.events.smoothScrollToPosition(position)
            else eventsLayoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    private fun findVisibleEventsInterval(): Interval {
        val completelyVisibleStart = eventsLayoutManager.findFirstCompletelyVisibleItemPosition()
        // Partially visible items are used when no item is fully visible, for example when a card
        // is wider than the list.
        val start = if (completelyVisibleStart == RecyclerView.NO_POSITION) eventsLayoutManager.findFirstVisibleItemPosition() else completelyVisibleStart
        val completelyVisibleEnd = eventsLayoutManager.findLastCompletelyVisibleItemPosition()
        val end = if (completelyVisibleEnd == RecyclerView.NO_POSITION) eventsLayoutManager.findLastVisibleItemPosition() else completelyVisibleEnd

        val startInterval = item?.events?.getOrNull(start)?.startAt
        val endInterval = item?.events?.getOrNull(end)?.endAt
        // A zero interval is returned when a position has no event, such as before layout or with
        // no item bound.
        return if (startInterval != null && endInterval != null) Interval(startInterval, endInterval) else Interval(0L, 0L)
    }
}
