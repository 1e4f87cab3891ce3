/*
 * Wraps each downstream collector in AudioshowDetailsOnStartCollector, so the flow stays cold and
 * does no work until collected.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.audioshow.item.AudioshowDetailsScreenState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each screen state to its watch availability
internal class AudioshowDetailsOnStartFlow(
    private val upstream: Flow<AudioshowDetailsScreenState>
) : Flow<WatchAvailabilityState> {
    /**
     * Each collect call starts a fresh upstream collection, and each emission suspends until the
     * downstream collector has handled it.
     */
    override suspend fun collect(collector: FlowCollector<WatchAvailabilityState>) =
        upstream.collect(AudioshowDetailsOnStartCollector(collector))
}
