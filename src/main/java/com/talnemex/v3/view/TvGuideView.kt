/*
 * Builds the phone TV guide screen from network time and config. The constructor adds one timeline
 * header tile per configured day and sets up the channel grid's DiffAdapter. It then hands the
 * grid, timeline, labels and time bounds to a TvGuideHolder, which scrolls and renders them.
 * Scroll and tap callbacks go back to the presenter, skipped while it is null, or to the router.
 * showState picks which status label is shown, then passes the guide state on to the holder.
 */
package com.talnemex.v3.view

import androidx.recyclerview.widget.RecyclerView
import android.text.format.DateUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talnemex.api.Ntp
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.addVisibleItemsPositionsListener
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.tv.guide.core.TvGuideUtils
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.core.data.TvGuideState
import com.talnemex.tv.guide.smartphone.TvGuideHolder
import com.talnemex.tv.guide.smartphone.TvGuideTimelineScrollView
import com.talnemex.utils.ConfigManager
import by.a1.common.helpers.time.UiDateHelper
import com.talnemex.v3.contracts.TvGuide
import com.talnemex.v3.interactors.offline.MayOfflineState
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.navigation.Router
import com.talnemex.difflist.utils.StubViewHolder as LoadingViewHolder
import by.a1.smartphone.screens.epg.TvGuideChannelViewHolder
import com.talnemex.widgets.AppCompatProgressBar

import java.util.Date

class TvGuideView(rootView: View, private val router: Router) : MvpView<TvGuide.Presenter>(), TvGuide.View {

    private val emptyStubLabel = rootView.findViewById<TextView>(R.id.emptyStubLabel)
    private val offlineLabel = rootView.findViewById<TextView>(R.id.offlineLabel)
    private val loadingIndicator = rootView.findViewById<AppCompatProgressBar>(R.id.loadingIndicator)
    private val timelineLayout = rootView.findViewById<LinearLayout>(R.id.timelineLayout)

    private val holder: TvGuideHolder<ShortChannelItem, ProgramEventItem>

    init {
        // Day offsets run from minus the backward count to the forward count. For example,
        // backward 7 and forward 3 give -7..3, which is 11 days.
        val pagesRange = -ConfigManager.getInstance().config.epgPageDaysBackward..ConfigManager.getInstance().config.epgPageDaysForward
        // Read once here to place the day tiles. The holder gets its own supplier below, which
        // reads the time again on each call.
        val currentTimeMillis = Ntp.getInstance(applicationContext).currentTimeMillis
        val daysStartOffsets = (pagesRange).map { TvGuideUtils.getDayStartTime(it, currentTimeMillis) }
        // first() throws if the range is empty, which happens when the negated backward count is
        // above the forward count.
        val earliestDayStartOffset = daysStartOffsets.first()
        // The timeline ends one full day after the last day's start, so the last day is covered
        // entirely.
        val latestDayEndOffset = daysStartOffsets.last() + DateUtils.DAY_IN_MILLIS

        // Tiles are inflated in list order, so the header runs from the earliest day to the
        // latest.
        for (dayStartOffset in daysStartOffsets) {
            val dayLayout = timelineLayout.inflateAndAttach(R.layout.item_tv_guide_timeline_day)

            val date = Date(dayStartOffset)

            dayLayout.findViewById<TextView>(R.id.dayOfMonth).text = UiDateHelper.getDayOfMonth(date)
            dayLayout.findViewById<TextView>(R.id.dayOfWeek).text = UiDateHelper.getDayOfWeek(date)
        }

        val grid = rootView.findViewById<RecyclerView>(R.id.grid)
        grid.addVisibleItemsPositionsListener { first, last -> presenter?.onScrollChannels(first, first + last) }

        val timelineScroll = rootView.findViewById<TvGuideTimelineScrollView>(R.id.timelineScroll)
        val liveButton = rootView.findViewById<TextView>(R.id.liveButton)
        val currentTimeLabel = rootView.findViewById<TextView>(R.id.currentTimeLabel)

        val adapter = DiffAdapter.create {
            register<LoadingItem>(R.layout.item_loading) { LoadingViewHolder(it) }

            // Channel rows open channel or event details by id through the router. The third
            // callback reports the event chosen for scrolling to the presenter.
            register<TvGuideChannel<ShortChannelItem, ProgramEventItem>>(R.layout.item_tv_guide_channel) { view ->
                TvGuideChannelViewHolder(view, { router.showChannelDetails(it.id) }, { router.showEventDetails(it.id) }, { presenter?.onChannelScrollToEvent(it) })
            }
        }

        val dividerSize = resources.getDimensionPixelSize(R.dimen.list_divider_size)
        // Each day step is the tile width plus one divider. For example, 120 px plus 1 px gives
        // 121 px per day.
        val dayTileSize = resources.getDimensionPixelSize(R.dimen.tv_grid_timeline_day_width) + dividerSize
        // The time supplier is passed as a lambda so the holder always gets the current Ntp time,
        // not the construction-time value.
        holder = TvGuideHolder(grid, timelineScroll, currentTimeLabel, liveButton, adapter, {
            Ntp.getInstance(applicationContext).currentTimeMillis
        }, LoadingItem, dayTileSize, { isIdle ->
            presenter?.onScrollChannelsIdleStateChanged(isIdle)
        }, { isIdle ->
            presenter?.onTimelineScrollIdleStateChanged(isIdle)
        }, { date, _ ->
            presenter?.onTimelineScrollTo(date)
        }, earliestDayStartOffset, latestDayEndOffset)
    }

    override fun showState(mayOfflineState: MayOfflineState<TvGuideState<ShortChannelItem, ProgramEventItem>>) {
        val isEmpty = mayOfflineState.state.items.isEmpty()
        val isLoading = mayOfflineState.state.isLoading
        val isOffline = mayOfflineState.isOffline

        // At most one status label shows, and only while items is empty. Offline shows the offline
        // label. Online and loading shows the indicator. Online and not loading shows the empty
        // stub. Any items hide all three.
        offlineLabel.setVisible(isOffline && isEmpty)
        emptyStubLabel?.setVisible(!isLoading && isEmpty && !isOffline)
        loadingIndicator.setVisible(isLoading && isEmpty && !isOffline)

        // The holder receives the state whatever the labels show, including while offline.
        holder.showState(mayOfflineState.state)
    }
}
