/*
 * Turns a season's episodes into a flow of horizontal card items. A paged list loader is either
 * taken from the constructor or built from the episode repository's chunk fetcher, and a newly
 * built one is handed to the callback. Each list state it emits is then paired with the latest
 * visible index range, cards near that range are refreshed, and the result is mapped to card
 * items.
 */
package by.a1.common.content.series

import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.cards.CardsUpdater
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

import toothpick.Scope

class ObserveEpisodes(
    scope: Scope,
    val observeItemsListStateLoading: ObserveItemsListStateLoading<CardsParams, CardInfo>?,
    val visibleIndexRangeFlow: Flow<IntRange>,
    private val onItemsListStateChanged: (ObserveItemsListStateLoading<CardsParams, CardInfo>) -> Unit,
) {
    private val episodesRepository: EpisodesRepository = scope.getInstance(EpisodesRepository::class.java, null)
    private val cardsUpdater: CardsUpdater = scope.getInstance(CardsUpdater::class.java, null)

    operator fun invoke(seasonId: String): Flow<List<CardItem>> {
        // A loader passed in wins; only when it is null is seasonId used, and a new loader is made
        // on every call.
        val observeItemsListStateLoading =
            observeItemsListStateLoading ?: ObserveItemsListStateLoading<CardsParams, CardInfo>(
                {
                    episodesRepository.getCardsChunk(it)
                },
                CardsParams.ParamsForType(CardsType.EpisodeCards(seasonId)),
            ).also {
                // The callback sees only loaders built here, so the caller can keep one and pass
                // it back later.
                onItemsListStateChanged(it)
            }

        // flatMapLatest at both levels cancels the pending refresh when a newer list state or a
        // new visible range arrives.
        return observeItemsListStateLoading()
            // drop states that are still loading and have no items yet
            .filter { !it.isLoading || it.items.isNotEmpty() }
            .flatMapLatest { items ->
                visibleIndexRangeFlow
                    .flatMapLatest {
                        cardsUpdater
                            .updateListStateNearVisibleRange(
                                items,
                                it,
                                CardsContext.Empty,
                            )
                    }
                    .map { listState ->
                        listState.items.map { cardInfo ->
                            CardItem.fromInfo(
                                cardInfo,
                                CardLayoutSettings(
                                    CardLayoutType.HORIZONTAL,
                                    false,
                                ),
                            )
                        }
                    }
            }
    }
}
