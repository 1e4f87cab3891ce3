/*
 * Loads one day of a channel's schedule as a page that can grow in both directions by whole days.
 * The events fetched for the day are trimmed to those overlapping it and wrapped as items, each
 * stamped with the same current NTP time. Next and previous page params are offered only when the
 * fetch returned events and the day start is inside the configured future or past limit.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.ChannelEventItem
import by.a1.common.content.events.items.Day
import com.talnemex.v3.items.params.EventsByDayParams

import dh.g_2

import java.util.Date

import pagination.ListPageState

import loaders.LoadItemsInteractor

class GetChannelEventsBothEndsInteractor : LoadItemsInteractor<EventsByDayParams, ChannelEventItem> {

    /**
     * All limit checks and item timestamps read time from this NTP clock rather than the device
     * clock.
     */
    private val ntp = Ntp.create(TvApplication.get())

    /**
     * True only when the day starts strictly after the boundary that Day.shiftedDate gives for the
     * negated pastLimit from now, so the backward paging stops there.
     */
    private fun EventsByDayParams.isWithinPastLimit() = day.start.after(
        Day.shiftedDate(-ConfigManager.get().pastLimit, ntp.now())
    )

    private fun EventsByDayParams.isWithinFutureLimit() = day.start.before(
        Day.shiftedDate(ConfigManager.get().futureLimit, ntp.now())
    )

    override fun interact(params: EventsByDayParams): g_2<ListPageState<EventsByDayParams, ChannelEventItem>> =
        EventsManager.getChannelEvents(
            id = params.channel.id,
            from = params.day.start,
            to = params.day.end
        ).r { events ->
            val now = Date(ntp.now())
            // An empty fetch ends paging in both directions, even when the limits would still
            // allow more.
            ListPageState(
                // keep only the events that overlap the requested day
                items = events
                    .filter { it.start.before(params.day.end) && it.end.after(params.day.start) }
                    .map {
                        val channel = params.channel
                        ChannelEventItem.create(it, channel.slug, channel.name, channel.logo, now)
                    },
                nextPage = params.shiftByDays(1).takeIf { events.isNotEmpty() && params.isWithinFutureLimit() },
                previousPage = previousParams(params).takeIf { events.isNotEmpty() && params.isWithinPastLimit() }
            )
        }

    private fun EventsByDayParams.shiftByDays(days: Int) =
        copy(
            day = day.plusDays(days)
        )

    /**
     * Previous page is the same channel one day earlier; next page uses the same shift with +1.
     */
    override fun previousParams(params: EventsByDayParams): EventsByDayParams =
        params.shiftByDays(-1)
}
