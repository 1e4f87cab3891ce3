/*
 * Applies a batch of raw events and the current time to the guide state, then returns the new
 * state with the requester's minimax time edges and the visible channel ids, which pass through
 * unchanged.
 */
package by.a1.common.guide.core

import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.TvGuideState
import java.util.Date

internal suspend fun <TChannel : WithId, TEvent : WithId, TRawEvent : WithId> ObserveTvGuideState<TChannel, TEvent, TRawEvent>.buildSlowState(
    state: TvGuideState<TChannel, TEvent>,
    events: Map<String, List<TRawEvent>>,
    currentTime: Date,
    visibleChannelsIds: List<String>
): Triple<TvGuideState<TChannel, TEvent>, MinimaxDates, List<String>> {
    val newState = state.applyTimeAndEvents(events, currentTime)
    // Edges are computed from newState, so they reflect the events just applied.
    return Triple(newState, requester.minimaxTimeEdges(newState), visibleChannelsIds)
}
