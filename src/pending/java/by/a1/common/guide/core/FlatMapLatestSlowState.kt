/*
 * Sends the collector one slow-state triple for each event batch in the requester's
 * events-around-time flow for the visible channels. If a newer batch arrives before buildSlowState
 * finishes, mapLatest cancels the unfinished call, so an outdated batch never produces a result
 * after a newer one. emitAll suspends until the upstream flow completes.
 */
package by.a1.common.guide.core

import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.TvGuideState
import java.util.Date
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest

internal suspend fun <TChannel : WithId, TEvent : WithId, TRawEvent : WithId> ObserveTvGuideState<TChannel, TEvent, TRawEvent>.flatMapLatestSlowState(
    state: TvGuideState<TChannel, TEvent>,
    currentTime: Date,
    visibleChannelsIds: List<String>,
    collector: FlowCollector<Triple<TvGuideState<TChannel, TEvent>, MinimaxDates, List<String>>>
) {
    return collector.emitAll(
        flow = requester.eventsAroundTimeFlow(visibleChannelsIds, currentTime)
            .mapLatest { buildSlowState(state, it, currentTime, visibleChannelsIds) }
    )
}
