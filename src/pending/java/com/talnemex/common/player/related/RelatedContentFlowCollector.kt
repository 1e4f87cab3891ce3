/*
 * Wraps a downstream collector and forwards each value, replacing a Section that has no items with
 * CardsArgs.
 */
package com.talnemex.common.player.related

import kotlinx.coroutines.flow.FlowCollector

class RelatedContentFlowCollector(
    private val downstream: FlowCollector<RelatedContent>
) : FlowCollector<RelatedContent> {
    override suspend fun emit(value: RelatedContent) {
        // Values that are not a Section, and non-empty sections, pass through unchanged.
        val mappedValue = if (value is RelatedContent.Section && value.items.isEmpty()) {
            RelatedContent.CardsArgs
        } else {
            value
        }
        downstream.emit(mappedValue)
    }
}
