/*
 * Renders a channel's details screen: header, footer, purchase options and a program guide paged
 * by day with a tab for each day. renderContent pushes channel info to the child holders and feeds
 * the day list to the pager only when it differs from the last one shown. It uses
 * lastShownEventsByDay and lastShownChannelId to jump to today's page only when a different
 * channel with events arrives, so a refresh of the same channel keeps the user's chosen page. Each
 * page is an EventsViewHolder that lists one day's events and, for today, scrolls to the current
 * event.
 */
package com.talnemex.v3.holders

import com.google.android.material.tabs.TabLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.smartphone.R
import by.a1.common.helpers.time.UiDateHelper
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contracts.PlayerScreen
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.widgets.DailyEventsOnTabSelectedListener
import com.talnemex.widgets.ViewPagerTv6

class PlayerChannelDetailsHolder(
    rootView: View,
    addToFavorites: () -> Unit,
    removeFromFavorites: () -> Unit,
    goToProducts: () -> Unit,
    goToRents: () -> Unit,
    goToPurchases: () -> Unit,
    goToSeasonsPurchaseOptions: () -> Unit,
    onEventClick: (ProgramEventItem) -> Unit
) {
    private val epgTabsView = rootView.findViewById<TabLayout>(R.id.tabs)
    private val epgPagerView = rootView.findViewById<ViewPagerTv6>(R.id.pager)
    private val pagerContainerView = rootView.findViewById<LinearLayout>(R.id.pagerContainer)

    private val header = ChannelDetailsHeaderHolder(
        view = rootView.findViewById(R.id.header),
        addToFavorites = addToFavorites,
        removeFromFavorites = removeFromFavorites
    )
    private val footer = ChannelDetailsFooterHolder(view = rootView.findViewById(R.id.footer))
    private val purchases = PurchaseOptionsHolder(
        view = rootView.findViewById(R.id.purchase),
        goToProducts = goToProducts,
        goToRents = goToRents,
        goToPurchases = goToPurchases,
        goToSeasonsPurchaseOptions = goToSeasonsPurchaseOptions
    )

    /**
     * Tab titles come from getDayTitle: the "today" string for the current day, otherwise a
     * weekday and day-of-month built from the day's midpoint.
     */
    private val pagerAdapter =
        ViewHolderPagerAdapter(
            layout = R.layout.item_channel_details_events_day,
            titleProvider = { getDayTitle(it.day) },
            itemHolderFactory = { view, position -> EventsViewHolder(view, position, onEventClick) }
        )

    init {
        // The adapter is set before setupWithViewPager, because the tabs are built from the
        // pager's adapter and its page titles.
        epgPagerView.adapter = pagerAdapter
        epgTabsView.setupWithViewPager(epgPagerView)
        epgTabsView.addOnTabSelectedListener(DailyEventsOnTabSelectedListener())
    }

    private fun getDayTitle(day: Day): String {
        return if (day.today) {
            epgPagerView.resources.getString(R.string.today)
        } else {
            UiDateHelper.getDayOfWeekAndDayOfMonth(day.middleOfTheDay)
        }
    }

    /**
     * Together these remember what the pager last showed; both are reset when content becomes
     * null.
     */
    private var lastShownEventsByDay: List<EventsByDay>? = null
    private var lastShownChannelId: String? = null

    fun renderContent(
        content: PlayerScreen.Content.Channel?,
        watchAvailabilityState: WatchAvailabilityState
    ) {
        // Clearing both markers makes the next non-null content count as a new channel, so its
        // today page is selected again. The header, footer and purchases keep their old values
        // here.
        if (content == null) {
            pagerAdapter.updateItems(emptyList())
            lastShownEventsByDay = null
            lastShownChannelId = null
        } else {
            header.update(content.item.info, content.item.favorite)
            footer.update(content.item.info)
            // Any availability state that is not WithPurchases passes null to the purchase
            // options.
            purchases.update(watchAvailabilityState as? WatchAvailabilityState.WithPurchases)
            // Lists are compared by equality, so an equal list arriving again does not rebuild the
            // pages.
            if (lastShownEventsByDay != content.item.eventsByDay) {
                lastShownEventsByDay = content.item.eventsByDay
                pagerAdapter.updateItems(content.item.eventsByDay)
                // The id is stored only when the list has days, so a channel whose first list was
                // empty still gets its today jump once days arrive.
                if (lastShownChannelId != content.item.id && content.item.eventsByDay.isNotEmpty()) {
                    // For example, days [yesterday, today, tomorrow] give index 1; with no day
                    // marked today the first page, index 0, is used.
                    val dayToShow = content.item.eventsByDay.withIndex().firstOrNull { it.value.day.today }?.index ?: 0
                    epgPagerView.adapter = pagerAdapter
                    epgTabsView.setupWithViewPager(epgPagerView)
                    // Passing false switches to the page without a scroll animation.
                    epgPagerView.setCurrentItem(dayToShow, false)
                    lastShownChannelId = content.item.id
                }
            }
        }

        // The guide container is shown only when content is present and has at least one day.
        pagerContainerView.visible = content?.item?.eventsByDay?.isNotEmpty() == true
    }

    /**
     * Owns one page of the pager and lists that day's events in its own RecyclerView.
     */
    internal class EventsViewHolder(view: View, position: Int, onEventClick: (ProgramEventItem) -> Unit) :
        ViewHolderPagerAdapter.ViewHolder<EventsByDay>(view, position) {

        private val list = view.findViewById<RecyclerView>(R.id.list)
        private val adapter = DiffAdapter.create(
            EventsAdapterFactory(
                onEventClick = onEventClick
            )
        )
        private val layoutManager = LinearLayoutManager(view.context)
        /**
         * Gap left above the current event when today's list scrolls to it.
         */
        private val initialScrollOffset =
            view.resources.getDimensionPixelOffset(R.dimen.default_item_padding_3x)

        init {
            list.layoutManager = layoutManager
            list.adapter = adapter
            list.isNestedScrollingEnabled = true
            list.disableDefaultChangeAnimation()
        }

        override fun bind(item: EventsByDay) {

            adapter.showItems(item.events)
            if (item.day.today) {
                // Scrolls to the last event that is not in the future. For example, [past, past,
                // now, future] gives index 2; if every event is in the future, nothing scrolls.
                item.events.withIndex().lastOrNull { !it.value.isFuture }?.index?.let { index ->
                    layoutManager.scrollToPositionWithOffset(index, initialScrollOffset)
                }
            }
        }
    }
}
