/*
 * Turns a list of cards into a stream of card lists in which cards are replaced by their scheduled
 * mutations as time passes. observeCurrentMutationsForCards polls the repository for mutation
 * schedules keyed by card id and plans its next poll from the nearest interval end. invoke uses
 * flatMapLatest to rebuild the per-card flows on every new map. Time always comes from Ntp.
 */
package by.a1.common.content.cards.cases

import by.a1.common.connectivity.ConnectionManager
import by.a1.common.connectivity.ForegroundHelper
import by.a1.common.content.CardsContext
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsRepository
import by.a1.common.content.cards.mutations.CardMutationState
import by.a1.common.content.cards.mutations.CardMutationsWithInterval
import by.a1.common.helpers.time.Ntp
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.ExperimentalCoroutinesApi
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
    private val ntp: Ntp
) {

    companion object {
        /**
         * Added to the nearest interval end so the next poll starts after that interval has ended.
         */
        private val DEFAULT_DELAY_OFFSET_TIME = TimeUnit.SECONDS.toMillis(1)
        /**
         * Retry period while the app is in the background or offline.
         */
        private val DEFAULT_DELAY_TIME = TimeUnit.SECONDS.toMillis(5)
    }

    private fun observeCurrentCardFromMutations(
        cardInfo: CardInfo,
        mutations: List<CardMutationState>?
    ): Flow<CardInfo> = flow {
        // A null or empty mutation list leaves this false, so the card itself is emitted once.
        var withMutation = false
        mutations?.forEach { mutation ->
            withMutation = true
            // Only watchProgressId comes from the original card; every other field comes from the
            // mutation.
            val mappedCard = mutation.cardInfo.copy(
                watchProgressId = cardInfo.watchProgressId
            )
            emit(mappedCard)
            val now = ntp.currentTimeMillis
            // Waits until one second past this mutation's end; an end already past gives no wait.
            delay((mutation.interval.end.time - now) + 1000)
        }
        if (withMutation.not()) emit(cardInfo)
    }

    /**
     * Cards with no entry in the map get null mutations and emit themselves. combine emits once
     * every card's flow has emitted, which each does at least once.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    operator fun invoke(cards: List<CardInfo>, cardsContext: CardsContext): Flow<List<CardInfo>> =
        observeCurrentMutationsForCards(cards, cardsContext)
            .flatMapLatest { mutations ->
                if (mutations.isEmpty()) flowOf(cards)
                else combine(
                    cards.map { card ->
                        observeCurrentCardFromMutations(
                            cardInfo = card,
                            mutations = mutations[card.id]?.cardMutations
                        )
                    }
                ) { cardsArray -> cardsArray.toList() }
            }

    private fun observeCurrentMutationsForCards(
        cardInfos: List<CardInfo>,
        cardsContext: CardsContext
    ): Flow<Map<String, CardMutationsWithInterval>> = flow {

        val cardsIds = cardInfos.map { it.id }.toSet()
        // With no ids, a single empty map is emitted and the flow completes.
        if (cardsIds.isEmpty()) {
            emit(emptyMap())
        } else {
            while (true) {
                if (ForegroundHelper.isInForeground() && ConnectionManager.isConnectedToNetwork()) {
                    val now = ntp.currentTimeMillis

                    // Cached mutations are emitted first, so subscribers get them without waiting
                    // for the load.
                    val cachedMutations = cardsRepository.getCachedMutations(cardsIds, now)
                    emit(cachedMutations)

                    val cardsNeedToLoad = cardsIds.filter { !cachedMutations.containsKey(it) }.toSet()
                    val loadedMutations = cardsRepository.loadCardMutations(cardsNeedToLoad, now, cardsContext)

                    // On a duplicate key, the cached entry wins because the right operand of map
                    // plus overrides.
                    val mutations = loadedMutations + cachedMutations

                    if (loadedMutations.isNotEmpty()) {
                        emit(mutations)
                    }

                    val currentTime = ntp.currentTimeMillis
                    // If intervals end at now+3000 and now+10000, the delay is 4000 ms. If no
                    // interval ends in the future, the loop breaks and the flow completes.
                    val nearestUpDateTime = mutations.values.map { it.interval.end.time }.filter { it > currentTime }.minOrNull()
                        ?: break

                    val delayTime = (nearestUpDateTime - currentTime) + DEFAULT_DELAY_OFFSET_TIME
                    delay(delayTime)
                } else {

                    delay(DEFAULT_DELAY_TIME)
                }
            }
        }
    }
}
