/*
 * Exposes a VodContentState flow as a PlayableContent flow. Each collect call collects the source
 * through the filtering collector, so downstream collectors only receive non-null content.
 */
package com.talnemex.smartphone.screens.contentDetails

import by.a1.common.content.PlayableContent
import by.a1.common.content.vod.VodContentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VodContentDetailsMapNotNullFlow(private val source: Flow<VodContentState>) : Flow<PlayableContent> {
    override suspend fun collect(collector: FlowCollector<PlayableContent>) {
        source.collect(VodContentDetailsMapNotNullCollector(collector))
    }
}
