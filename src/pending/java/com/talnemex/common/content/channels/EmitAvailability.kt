/*
 * Feeds a collector with watch availability states observed for given parameters and the state's
 * player.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.accessability.WatchAvailabilityParams
import com.talnemex.common.content.accessability.WatchAvailabilityState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<WatchAvailabilityState>.emitAvailability(
    state: ObserveChannelDetailsState,
    params: WatchAvailabilityParams
) {
    // Suspends until the observed flow completes.
    emitAll(state.observeAvailability(params, state.player))
}
