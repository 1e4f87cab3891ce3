/*
 * Shows matches grouped by day as ViewPager pages with a TabLayout header, each page holding a
 * vertical list of match cards. The presenter pushes state into renderState, which hands Content
 * to renderItem. renderItem skips a calendar equal to the last one, refills the pager, and on the
 * first content jumps to today's page. lastShownCalendar is the state shared by these calls: it is
 * null until the first Content, and it decides between that initial jump and keeping the page the
 * user is on.
 */
package com.talnemex.v3.view

import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import by.a1.common.helpers.time.UiDateHelper
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contracts.CompetitionMatchesCalendar
import by.a1.common.content.events.items.Day
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.utils.MayOfflineOrLoading
import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MatchInfoViewHolder
import com.talnemex.widgets.DailyEventsOnTabSelectedListener

class CompetitionMatchesCalendarView(
        private val viewPager: ViewPager,
        private val tabLayout: TabLayout,
        private val offlineLabel: View,
        private val loadingIndicator: View,
        private val router: Router
) : MvpView<CompetitionMatchesCalendar.Presenter>(), CompetitionMatchesCalendar.View {
    /**
     * Null until the first Content arrives; renderItem compares against it to skip repeats and
     * uses null to spot the first render.
     */
    private var lastShownCalendar: List<Pair<Day, List<MatchInfoItem>>>? = null

    /**
     * Each page's title comes from getDayTitle for that day. Each page's view holder sends match
     * taps to the router and reminder toggles to the presenter; with no presenter attached, a
     * toggle is dropped.
     */
    private val pagerAdapter = ViewHolderPagerAdapter<Pair<Day, List<MatchInfoItem>>>(
            R.layout.item_competition_matches_by_day,
            { matchesByDay -> getDayTitle(matchesByDay.first) },
            { itemView, index ->
                MatchesDayViewHolder(
                        itemView,
                        index,
                        { router.showMatchDetails(it) },
                        { presenter?.toggleReminder(it) }
                )
            }
    )

    /**
     * A day for which isToday() is true gets the localized "today" string; any other day is
     * formatted by UiDateHelper from its middleOfTheDay.
     */
    private fun getDayTitle(day: Day): String {
        return if (day.isToday()) {
            resources.getString(R.string.today)
        } else {
            UiDateHelper.getDayOfWeekAndDayOfMonth(day.middleOfTheDay)
        }
    }
    init {
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(DailyEventsOnTabSelectedListener())
    }

    private fun renderItem(calendar: List<Pair<Day, List<MatchInfoItem>>>) {
        // Compared with equals, so a calendar equal to the one already shown causes no pager
        // update and no tab scroll.
        if (lastShownCalendar != calendar) {
            pagerAdapter.updateItems(calendar)
            if (lastShownCalendar == null) {
                val currentTime = System.currentTimeMillis()
                // Today's page if present, otherwise the day closest to the current time
                val todayIndex = calendar.withIndex().find { it.value.first.isToday() }?.index
                        ?: calendar.withIndex().minBy {
                            // The distance is the smaller of the gaps to the day's start and its
                            // end. For example, a day that ended 3 hours ago scores 3h and beats a
                            // day starting in 10 hours. For an empty calendar minBy yields null,
                            // so no page is selected.
                            minOf(
                                    Math.abs(currentTime - it.value.first.startAt.time),
                                    Math.abs(currentTime - it.value.first.endAt.time)
                            )
                        }?.index
                viewPager.adapter = pagerAdapter // set view pager again after items changed
                tabLayout.setupWithViewPager(viewPager)
                // Passing false jumps to the page without a scroll animation.
                todayIndex?.let { viewPager.setCurrentItem(todayIndex, false) }
            } else {
                // Later updates keep the current page; the post defers the tab strip scroll so it
                // lines up with viewPager.currentItem.
                tabLayout.post { tabLayout.setScrollPosition(viewPager.currentItem, 0f, false) }
            }
            // Updated only when the calendar changed, so this is always the calendar now in the
            // pager.
            lastShownCalendar = calendar
        }
    }

    override fun renderState(state: MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>) {
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)

        val items = (state as? MayOfflineOrLoading.Content)?.content

        // Loading and Offline leave the pager contents and lastShownCalendar untouched and only
        // hide them below.
        items?.let { renderItem(it) }

        val isVisible = items != null
        tabLayout.setVisible(isVisible)
        viewPager.setVisible(isVisible)
    }

    /**
     * Each page owns its own RecyclerView and DiffAdapter; the page index is passed on as the
     * holder's position.
     */
    private class MatchesDayViewHolder(
            itemView: View,
            position: Int,
            onMatchClick: (MatchInfoItem) -> Unit,
            onReminderClick: (ProgramEventInfoItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<Pair<Day, List<MatchInfoItem>>>(itemView, position) {
        private val list = itemView.findViewById<RecyclerView>(R.id.list)
        private val adapter = DiffAdapter.create {
            register(MatchInfoItem::class.java, R.layout.item_match_card) { _, view ->
                MatchInfoViewHolder(view, onReminderClick, onMatchClick)
            }
        }

        init {
            list.layoutManager = LinearLayoutManager(itemView.context)
            list.adapter = adapter
            list.disableDefaultChangeAnimation()
        }

        /**
         * Only the match list is bound here; the day half of the pair is used just for the tab
         * title.
         */
        override fun bind(item: Pair<Day, List<MatchInfoItem>>) {
            adapter.showItems(item.second)
        }
    }
}
