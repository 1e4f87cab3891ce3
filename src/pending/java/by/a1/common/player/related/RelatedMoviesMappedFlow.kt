/*
 * Lazily maps item-list states to Content states: nothing runs until collect is called, and each
 * collection subscribes to upstream anew through a fresh RelatedMoviesMappedCollector.
 */
package by.a1.common.player.related

import by.a1.common.content.cards.CardItem
import com.talnemex.incremental.list.ItemsListState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RelatedMoviesMappedFlow(
    private val upstream: Flow<ItemsListState<out CardItem>>,
    private val owner: ObserveRelatedContent,
) : Flow<RelatedContentState.Content> {
    override suspend fun collect(collector: FlowCollector<RelatedContentState.Content>) {
        upstream.collect(RelatedMoviesMappedCollector(collector, owner))
    }
}
