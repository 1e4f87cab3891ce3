/*
 * Turns a list of cards into a flow of card lists, where each mutable card is shown as whichever
 * of its mutations is active at the Ntp time. Mutation maps keyed by card id come first from the
 * cache, then with the repository's loaded mutations for ids the cache lacked. The loop fetches
 * again after the earliest future interval end. Each new map restarts per-card flows, which emit
 * active mutations in order and wait past each one's end.
 */
package com.talnemex.common.content.cards.cases

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsRepository
import com.talnemex.common.content.cards.mutations.CardMutationState
import com.talnemex.common.content.cards.mutations.CardMutationsWithInterval
import com.talnemex.common.helpers.time.Ntp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import toothpick.InjectConstructor

@InjectConstructor
class ObserveCurrentCardFromMutations(
    private val cardsRepository: CardsRepository,
    private val ntp: Ntp,
) {
    operator fun invoke(
        cards: List<CardInfo>,
        cardsContext: CardsContext,
    ): Flow<List<CardInfo>> {
        // flatMapLatest cancels the running per-card flows when a newer map arrives, such as the
        // cached map being followed by the loaded one.
        return observeCurrentMutationsForCards(cards, cardsContext)
            .flatMapLatest { mutations ->
                if (mutations.isNotEmpty()) {
                    val flows = cards.map { card ->
                        observeCurrentCardFromMutations(
                            card,
                            mutations[card.id]?.cardMutations
                        )
                    }
                    // combine emits once every card flow has emitted, keeping the input order.
                    combine(flows) { it.toList() }
                } else {
                    // With no mutations, the cards are emitted unchanged.
                    flowOf(cards)
                }
            }
    }

    private fun observeCurrentCardFromMutations(
        cardItem: CardInfo,
        stateForCard: List<CardMutationState>?,
    ): Flow<CardInfo> {
        return flow {
            var isMutationShown = false
            stateForCard?.forEach { mutation ->
                if (mutation.interval.isActiveAt(ntp.currentTime())) {
                    isMutationShown = true
                    // The mutation keeps the original card's watchProgressId.
                    emit(mutation.cardInfo.copy(watchProgressId = cardItem.watchProgressId))
                    // Waits until one second past the end, e.g. end 10_000 and now 4_000 gives
                    // 7_000 ms.
                    delay(mutation.interval.endDate.time - ntp.currentTime() + 1_000L)
                }
            }
            // Null or never-active mutations fall back to the original card.
            if (!isMutationShown) {
                emit(cardItem)
            }
        }
    }

    /**
     * Observe mutations from cache and from server, re-checking them when the nearest one ends.
     */
    private fun observeCurrentMutationsForCards(
        items: List<CardInfo>,
        cardsContext: CardsContext,
    ): Flow<Map<String, CardMutationsWithInterval>> {
        return flow {
            // With no mutable cards, a single empty map is emitted and the flow completes.
            val mutableCardIds = items.filter { it.mutable }.map { it.id }.toSet()
            if (mutableCardIds.isEmpty()) {
                emit(emptyMap())
                return@flow
            }
            var now: Long
            do {
                now = ntp.currentTime()
                val cachedMutations = cardsRepository.getCachedMutations(
                    cardIds = mutableCardIds,
                    validInterval = now,
                )
                // Emitted even when empty, so invoke shows the plain cards meanwhile.
                emit(cachedMutations)
                val notCachedCardIds = mutableCardIds.filter { !cachedMutations.containsKey(it) }.toSet()
                val notCachedMutations = cardsRepository.loadCardMutations(
                    cardsIds = notCachedCardIds,
                    validInterval = now,
                    cardsContext = cardsContext,
                )
                // On duplicate keys the cached entry wins, as the right operand overrides.
                val allMutations = notCachedMutations + cachedMutations
                if (notCachedMutations.isNotEmpty()) {
                    emit(allMutations)
                }
                now = ntp.currentTime()
                // With no end after now, the loop stops and the flow completes.
                val nextUpdateTime = allMutations.values
                    .map { mutation -> mutation.interval.endDate.time }
                    .filter { it > now }
                    .minOrNull()
                if (nextUpdateTime != null) {
                    delay(nextUpdateTime - now + 1_000L)
                }
            } while (nextUpdateTime != null)
        }
    }
}
