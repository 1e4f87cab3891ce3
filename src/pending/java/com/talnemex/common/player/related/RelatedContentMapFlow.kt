/*
 * A Flow that collects its source through RelatedContentFlowCollector, so empty sections reach the
 * caller as CardsArgs.
 */
package com.talnemex.common.player.related

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RelatedContentMapFlow(
    private val source: Flow<RelatedContent>
) : Flow<RelatedContent> {
    override suspend fun collect(collector: FlowCollector<RelatedContent>) {
        source.collect(RelatedContentFlowCollector(collector))
    }
}
