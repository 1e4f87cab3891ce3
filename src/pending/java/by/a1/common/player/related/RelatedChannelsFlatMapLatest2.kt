/*
 * Converts card data into horizontal card items and forwards every content state built from them
 * to the collector.
 */
package by.a1.common.player.related

import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun ObserveRelatedContent.relatedChannelsFlatMapLatest2(
    collector: FlowCollector<RelatedContentState.Content>,
    cards: List<CardInfo>,
) {
    val list = cards.map { CardItem.Horizontal.fromDto(it) }
    collector.emitAll(relatedChannelsItemsFlow(list))
}
