/*
 * Drives the vertical channel list, the horizontal timeline and the live button from TvGuideState
 * values. While the channel list scrolls, showState keeps the items already on screen and stores
 * the new state, which the scroll listener applies once scrolling stops. The timeline maps pixels
 * to time linearly from timelineStartTimestamp at timelineDayWidth pixels per day. User drags on
 * the timeline are reported through onTimelineScrollTo, and the timeline is moved to the selected
 * time only while the user is not touching it.
 */
package com.talnemex.tv.guide.smartphone

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.core.data.TvGuideState
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class TvGuideHolder<TChannel : WithId, TEvent : WithId>(
    private val list: RecyclerView,
    private val timelineScroll: TvGuideTimelineScrollView,
    private val currentTimeLabel: TextView,
    private val liveButton: View,
    private val adapter: DiffAdapter,
    private val getCurrentTimeMs: () -> Long,
    private val loadingItem: Any?,
    private val timelineDayWidth: Int,
    private val onChannelsScrollIdleStateChanged: (Boolean) -> Unit,
    private val onTimelineScrollIdleStateChanged: (Boolean) -> Unit,
    private val onTimelineScrollTo: (Date, Boolean) -> Unit,
    private val timelineStartTimestamp: Long,
    private val timelineEndTimestamp: Long
) {
    private val timeFormat by lazy { DateFormat.getTimeFormat(list.context) }
    /**
     * The live button stays enabled only while the selected time is more than five minutes from
     * the current time.
     */
    private val maxOffsetForLive = TimeUnit.MINUTES.toMillis(5)

    /**
     * Latest state received while the channel list was scrolling; it is cleared once applied.
     */
    private var pendingState: TvGuideState<TChannel, TEvent>? = null
    private var lastShownItems: List<TvGuideChannel<TChannel, TEvent>>? = null

    private var scrollIdle: Boolean = true
    private var timelineScrollIdle: Boolean = true

    init {
        with(list) {
            disableDefaultChangeAnimation()
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            // Reports every idle change and, on becoming idle, applies the deferred state.
            addScrollStateChangeListener { state ->
                scrollIdle = state == RecyclerView.SCROLL_STATE_IDLE
                onChannelsScrollIdleStateChanged(scrollIdle)
                if (scrollIdle) {
                    pendingState?.let {
                        pendingState = null
                        showState(it)
                    }
                }
            }
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        timelineScroll.apply {
            setOnScrollOffsetChangedByUserListener {
                // Pixels to milliseconds: with timelineDayWidth 2400, offset 1200 is half a day,
                // giving start + 12 hours.
                val timestamp =
                    timelineStartTimestamp + (it.toFloat() / timelineDayWidth * TimeUnit.DAYS.toMillis(
                        1
                    )).toLong()
                // User drags pass false; the live button below passes true.
                onTimelineScrollTo(Date(timestamp), false)
            }
            setOnScrollStateIdleListener { isIdle ->
                timelineScrollIdle = isIdle
                onTimelineScrollIdleStateChanged(timelineScrollIdle)
            }
        }
        liveButton.setOnClickListener {
            onTimelineScrollTo(Date(getCurrentTimeMs()), true)
        }
    }

    fun showState(stateToShow: TvGuideState<TChannel, TEvent>) {
        // While the channel list scrolls, keep the shown items and apply the new state once idle
        val state = if (scrollIdle) {
            pendingState = null
            stateToShow
        } else {
            pendingState = stateToShow
            // A copy of the new state built from the last shown items, so rows do not change under
            // a moving list.
            lastShownItems?.let(stateToShow::copy) ?: stateToShow
        }

        lastShownItems = state.items

        // Read from the newest state, not the held-back one, so the loading row follows the latest
        // loading flag.
        val isEmpty = stateToShow.items.isEmpty()
        val isLoading = stateToShow.isLoading
        val items =
            if (isLoading && !isEmpty && loadingItem != null) state.items + loadingItem else state.items

        adapter.showItems(items)
        // The adapter is attached after its first items are set, and only once.
        if (list.adapter != adapter) list.adapter = adapter

        val selectedTime = Date(state.selectedTimestamp)
        currentTimeLabel.text = timeFormat.format(selectedTime)
        if (timelineScrollIdle) {
            // The selected time is clamped into the timeline range and converted to pixels; with
            // timelineDayWidth 2400, start + 6 hours gives 600, and any time before start gives 0.
            timelineScroll.smoothScrollToOffset(
                ((maxOf(
                    timelineStartTimestamp,
                    minOf(timelineEndTimestamp, state.selectedTimestamp)
                ) - timelineStartTimestamp).toFloat() / TimeUnit.DAYS.toMillis(1) * timelineDayWidth).toInt()
            )
        }

        // Compared against the time now, not the time of the last state.
        liveButton.isEnabled = abs(getCurrentTimeMs() - state.selectedTimestamp) > maxOffsetForLive
    }
}
