/*
 * Loads a channel's events by day and returns the catch-up events that have already ended, with
 * days ordered from newest to oldest. No forward days are requested.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.interactors.events.ObserveChannelEventsByDaysInteractor
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventInfoItem

import java.util.Date

import rx.Single

class ObserveCatchupInteractor(
    private val daysBackwardPeriod: Int? = null
) : SingleInteractor<List<ProgramEventInfoItem>, String> {

    private val ntp = Ntp.getInstance(TvApplication.instance)

    private val eventsInteractor = ObserveChannelEventsByDaysInteractor()

    override fun interact(channelId: String): Single<List<ProgramEventInfoItem>> =
        eventsInteractor.observe(
            channelId = channelId,
            daysForwardPeriod = 0,
            daysBackwardPeriod = daysBackwardPeriod ?: 0
        ).map {
            // The NTP time is read once for type validation, but it is read again for each event
            // in the end-time cutoff.
            val currentDate = Date(ntp.currentTimeMillis)
            it.sortedByDescending { it.day.startAt }
                .flatMap {
                    // Within each day, the ended events are reversed from their listed order.
                    // distinct then removes duplicates across days.
                    it.events.orEmpty().filter { it.endAt.time < ntp.currentTimeMillis }
                        .reversed()
                        .map { it.copyWithValidType(currentDate) }
                        .map { it.info }
                        .filter { it.type == EventType.CATCHUP }
                }
                .distinct()
        }
}
