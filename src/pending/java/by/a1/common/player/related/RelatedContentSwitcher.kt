/*
 * Builds the related-content stream for a content, context and parent triple and forwards every
 * state to the collector, or emits only None when there is no triple. Related content is requested
 * again on each distinct visibility value.
 */
package by.a1.common.player.related

import by.a1.common.content.ContentIdentity
import by.a1.common.player.RelatedContentContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

class RelatedContentSwitcher(
    private val owner: ObserveRelatedContent,
) {
    suspend operator fun invoke(
        collector: FlowCollector<RelatedContentState>,
        triple: Triple<ContentIdentity, RelatedContentContext, ContentIdentity>?,
    ) {
        val contentFlow = if (triple == null) {
            flowOf(RelatedContentState.None)
        } else {
            val (content, context, parentIdentity) = triple
            // Placeholders are flagged when the current visibility is false, read once before
            // visibility is observed.
            owner.needShowPlaceHolders = !owner.isVisible().value
            // transformLatest cancels the previous related-content flow whenever visibility
            // changes, so only the flow for the latest value keeps emitting.
            owner.isVisible()
                .visibilityChanges(owner.logger)
                .distinctUntilChanged()
                .transformLatest { isVisible ->
                    emitAll(
                        owner.getRelatedContentFlow(
                            content,
                            context,
                            isVisible,
                            parentIdentity,
                        ),
                    )
                }
        }
        collector.emitAll(
            flow = contentFlow,
        )

    }
}
