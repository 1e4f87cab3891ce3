/*
 * Shows one channel's events in a horizontal list that snaps each item to its start edge, and
 * turns a user's drag into an event selection. The scroll-state listener and show() share the
 * scroll flags: show() applies an item right away only while the list is idle. If the item arrives
 * during a scroll the user did not start, it is saved in pendingItem and applied when that scroll
 * settles. The loading, unavailable and list views are toggled from whether the item's events are
 * null, empty or present.
 */
package com.talnemex.tv.guide.smartphone

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.R
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.WithId
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.tv.guide.core.data.TvGuideChannel

class TvGuideChannelHolder<TChannel : WithId, TEvent : WithId>(
    private val loading: View,
    private val unavailable: View,
    private val eventsList: RecyclerView,
    private val onEventSelected: (TEvent) -> Unit,
    private val eventItemWidth: Int,
    private val registerViewHolder: DiffAdapterFactory.Builder<Unit>.() -> Unit,
) {
    /**
     * The caller's view holders are registered first, then the trailing stub, which is given the
     * width of one event item.
     */
    private val eventsListAdapter: DiffAdapter = DiffAdapter.create {
        registerViewHolder()
        register<EndStub>(R.layout.tv_guide_events_list_end_stub) { view ->
            view.layoutParams.width = eventItemWidth
            StubViewHolder(view)
        }
    }

    private val eventsListLayoutManager = LinearLayoutManager(eventsList.context, RecyclerView.HORIZONTAL, false)
    /**
     * Events without the stub; snapped adapter positions are looked up in this list.
     */
    private var lastShownList: List<TEvent>? = null
    private var lastItem: TvGuideChannel<TChannel, TEvent>? = null
    private var scrollIdle: Boolean = true
    /**
     * Stays true from the first DRAGGING state until the next idle state, so a drag that turns
     * into settling still counts as a user scroll.
     */
    private var scrollInitiatedByUser = false
    private var scrolledByUser = false
    private var ignoreScroll: Boolean = false
    private var pendingItem: TvGuideChannel<TChannel, TEvent>? = null

    // Trailing item appended after the events of a channel
    private object EndStub

    init {
        eventsList.layoutManager = eventsListLayoutManager
        eventsList.adapter = eventsListAdapter
        eventsList.disableDefaultChangeAnimation()
        eventsList.isNestedScrollingEnabled = false
        eventsList.setHasFixedSize(true)

        val snapHelper = GravitySnapHelper(Gravity.START, true)
        snapHelper.attachToRecyclerView(eventsList)
        eventsList.addScrollStateChangeListener { state ->
            scrollIdle = state == RecyclerView.SCROLL_STATE_IDLE
            scrollInitiatedByUser = scrollInitiatedByUser || state == RecyclerView.SCROLL_STATE_DRAGGING
            if (scrollIdle) {
                scrolledByUser = scrollInitiatedByUser
                scrollInitiatedByUser = false
                if (scrolledByUser) {
                    snapHelper.findSnapView(eventsListLayoutManager)?.let { snapView ->
                        eventsListLayoutManager.getPosition(snapView).let { newSelectedPosition ->
                            if (lastItem?.let { item -> item.selectedPosition.let { it == null || it != newSelectedPosition } } == true && !ignoreScroll) {
                                // Snapping onto the end stub gives a position equal to the event
                                // count, so getOrNull returns null and nothing is reported.
                                lastShownList?.getOrNull(newSelectedPosition)?.let(onEventSelected)
                            }
                        }
                    }
                }
                // Replays an item deferred during a scroll the user did not start.
                pendingItem?.let(::show)
            }
        }
    }

    fun show(item: TvGuideChannel<TChannel, TEvent>) {
        lastItem = item
        // Item is shown later, when a scroll not started by the user becomes idle
        pendingItem = if (scrollIdle || scrollInitiatedByUser) null else item
        if (!scrollIdle) return

        // Suppresses selection callbacks triggered by the rebinding below.
        ignoreScroll = true
        val events: List<TEvent>? = item.events
        // Null events give an empty adapter rather than a lone stub.
        eventsListAdapter.showItems(events?.plus(EndStub).orEmpty())

        item.selectedPosition?.let { position ->
            if (events != null && events.size > position && position >= 0) {
                scrollInitiatedByUser = false
                eventsListLayoutManager.scrollToPositionWithOffset(position, 0)
            }
        }
        lastShownList = events
        scrolledByUser = false

        // Exactly one of the three views ends up visible.
        loading.setVisible(events == null)
        unavailable.setVisible(events != null && events.isEmpty())
        eventsList.setVisible(events != null && events.isNotEmpty())
        ignoreScroll = false
    }
}
