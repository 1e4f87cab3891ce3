/*
 * A cold flow that turns each upstream EPG list into a copy of the details item carrying it;
 * upstream collection starts only when this flow is collected.
 */
package com.talnemex.common.content.channels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ObserveChannelDetailsStateEpgMap<T : EpgItem>(
    private val upstream: Flow<List<T>>,
    private val details: ChannelDetailsItem,
) : Flow<ChannelDetailsItem> {
    override suspend fun collect(collector: FlowCollector<ChannelDetailsItem>) {
        upstream.collect(ObserveChannelDetailsStateEpgCollector(collector, details))
    }
}
