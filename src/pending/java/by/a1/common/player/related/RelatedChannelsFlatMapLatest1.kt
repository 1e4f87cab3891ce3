/*
 * Marks a loaded chunk of channel cards as mutable and forwards every mutation list the repository
 * returns for their ids at one time point.
 */
package by.a1.common.player.related

import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun ObserveRelatedContent.relatedChannelsFlatMapLatest1(
    collector: FlowCollector<List<CardInfo>>,
    chunk: ItemsChunk<CardsParams, CardInfo>,
) {
    val mutableCards = chunk.items.map {
        it.copy(
            isMutable = true,
        )
    }
    // The time is read once per chunk, so every id in the request shares the same timestamp.
    val now = ntp.currentTimeMillis
    val mutableCardsIds = mutableCards.map { it.id }.toSet()
    collector.emitAll(relatedChannelsMutationsFlow(mutableCardsIds, now))
}
