/*
 * Adapts a downstream availability collector into a collector of screen states, passing on only
 * each state's availability value.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.audioshow.item.AudioshowDetailsScreenState
import kotlinx.coroutines.flow.FlowCollector

internal class AudioshowDetailsOnStartCollector<T>(
    private val collector: FlowCollector<WatchAvailabilityState>
) : FlowCollector<T> {
    /**
     * A value that is not an AudioshowDetailsScreenState throws ClassCastException here, before
     * anything reaches the wrapped collector.
     */
    override suspend fun emit(value: T) = collector.emit((value as AudioshowDetailsScreenState).availability)
}
