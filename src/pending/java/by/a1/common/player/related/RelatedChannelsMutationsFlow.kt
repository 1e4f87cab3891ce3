/*
 * Wraps one repository call that loads mutations for the given card ids at the given time in a
 * flow emitting that single result.
 */
package by.a1.common.player.related

import by.a1.common.content.CardsContext
import by.a1.common.content.cards.CardInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun ObserveRelatedContent.relatedChannelsMutationsFlow(
    mutableCardsIds: Set<String>,
    now: Long,
): Flow<List<CardInfo>> = flow {
    emit(
        cardsRepository.loadMutations(
            mutableCardsIds,
            now,
            CardsContext.Empty,
        )
    )
}
