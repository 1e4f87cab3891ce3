/*
 * Turns a ChannelDayGuideItem into bindable state for one day of a channel's guide. That state is
 * loading and unavailable flags, a list of EventItemView and the index of the event airing now. At
 * construction it registers itself as the item's change listener and runs onItemChanged once, so
 * the state is filled before any change arrives. Each change loads reminders for the day's events
 * asynchronously, pairs each event with its reminder id, finds the current event and swaps the new
 * list in on the UI thread.
 */
package com.talnemex.v3.view.items

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

import com.talnemex.cache.LocalRemindersCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.smartphone.R
import com.talnemex.utils.ThreadUtils
import by.a1.common.helpers.time.UiDateHelper
import com.talnemex.v3.items.ChannelDayGuideItem
import by.a1.smartphone.screens.channelDetails.EventItem

import java.util.Date

import rx.Single

class ChannelDayGuideItemView(item: ChannelDayGuideItem) : ItemViewBase<ChannelDayGuideItem>(item), ChannelDayGuideItem.OnItemChangedListener {

    val isLoading = ObservableBoolean()
    val isUnavailable = ObservableBoolean()

    val items = ObservableArrayList<EventItemView>()
    val currentEventIndex = ObservableInt()

    init {
        item.setOnItemChangedListener(this)
        onItemChanged()
    }

    fun getTitle(context: Context): String {
        val startTime = item.startTime
        val endTime = item.endTime
        val currentTime = System.currentTimeMillis()
        // It counts as "today" when now falls in [startTime, endTime): the end is exclusive.
        return if (startTime <= currentTime && endTime > currentTime) {
            context.getString(R.string.today)
        } else {
            // Other days are labelled by the midpoint of the range. For example, start 0 and end
            // 86,400,000 ms give 43,200,000, which lies inside that day.
            UiDateHelper.getDayOfWeekAndDayOfMonth(Date((startTime + endTime) / 2))
        }
    }

    override fun onItemChanged() {
        isLoading.set(item.isLoading)
        isUnavailable.set(item.isUnavailable)

        // Cleared right away, but refilled later on the UI thread once the reminders load.
        items.clear()

        // Null events show as an empty list.
        createItemViews(item.events ?: emptyList()).subscribeBy(onSuccess = {
            var currentItemIndex = -1
            for (i in it.indices) {
                // The first current event wins, and -1 stays when none is current. For example, if
                // only the event at index 3 is current, the result is 3.
                if (it[i].isCurrent) {
                    currentItemIndex = i
                    break
                }
            }
            updateInUiThread(it, currentItemIndex)
        })
    }

    /**
     * If the reminder lookup fails, it yields an empty map, so each view gets a null reminder id
     * instead of the whole list failing. Events keep their order.
     */
    private fun createItemViews(events: List<EventItem>): Single<List<EventItemView>> =
            LocalRemindersCache.getRemindersAsync(events)
                    .onErrorReturn { emptyMap() }
                    .map { reminders -> events.map { EventItemView(it, reminders[it]) } }

    private fun updateInUiThread(events: List<EventItemView>, currentItemIndex: Int) {
        ThreadUtils.runOnUiThread {
            // Clearing again here means the list holds only this result, even if another load
            // added items after the earlier clear.
            items.clear()
            items.addAll(events)
            currentEventIndex.set(currentItemIndex)
        }
    }
}
