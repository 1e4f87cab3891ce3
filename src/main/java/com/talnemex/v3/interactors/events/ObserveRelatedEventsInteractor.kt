/*
 * Lists a channel's program events across the default day span of
 * ObserveChannelEventsByDaysInteractor, flattened from the per-day buckets into one list.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.content.events.items.ProgramEventItem
import rx.Single

class ObserveRelatedEventsInteractor : SingleInteractor<List<ProgramEventItem>, String> {
    private val observeEventsByDay = ObserveChannelEventsByDaysInteractor()

    override fun interact(id: String): Single<List<ProgramEventItem>> {
        return observeRelatedCatchups(id)
    }

    private fun observeRelatedCatchups(channelId: String): Single<List<ProgramEventItem>> {
        // distinct drops entries that are equal by equals, which covers an event repeated in two
        // day buckets when both conversions compare equal.
        return observeEventsByDay
                .observe(channelId)
                .map { eventsByDays ->
                    eventsByDays
                            ?.flatMap { it.events.orEmpty() }
                            ?.distinct()
                            ?: emptyList()
                }
    }
}
