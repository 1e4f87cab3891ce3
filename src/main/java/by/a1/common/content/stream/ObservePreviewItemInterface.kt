/*
 * Contract for turning a card list into a stream of optional previews.
 */
package by.a1.common.content.stream

import by.a1.common.content.cards.CardInfo
import kotlinx.coroutines.flow.Flow

interface ObservePreviewItemInterface {
    operator fun invoke(cards: List<CardInfo>): Flow<PreviewItem?>
}
