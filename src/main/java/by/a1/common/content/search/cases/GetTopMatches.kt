/*
 * Loads search cards from the repository, either as a one-shot flow of the raw result or as
 * top-match items that follow card mutations on the search screen.
 */
package by.a1.common.content.search.cases

import by.a1.common.content.CardsContext
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.cards.cases.ObserveCurrentCardFromMutations
import by.a1.common.content.search.SearchRepository
import by.a1.common.content.search.TopMatchItem

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

import toothpick.InjectConstructor

@InjectConstructor
class GetTopMatches(
    private val searchRepository: SearchRepository,
    private val cardsMutation: ObserveCurrentCardFromMutations,
) {

    /**
     * The flow is cold, so each collection runs the repository request again and emits once.
     */
    fun getCardsForSearchFlow(params: CardsParams.ParamsForSearch) = flow {

        val result = searchRepository.getCardsForSearch(params)

        emit(result)
    }

    /**
     * Only mutable cards go to the mutation observer, but every loaded card is mapped, in loaded
     * order. The empty list emitted at start first yields the unmutated result. For example,
     * result [A, B] with mutations [B'] gives [A, B'].
     */
    suspend operator fun invoke(search: CardsParams.ParamsForSearch) =
        searchRepository.getCardsForSearch(search).items.let { result ->
            cardsMutation(
                result
                    .filter { it.mutable },
                CardsContext.Screen("search")
            )
                .onStart { emit(emptyList()) }
                .map { mutated ->
                    // Keep the original order, preferring the mutated version of each card
                    result.map { card ->
                        TopMatchItem.fromCardInfo(
                            mutated.find { it.id == card.id } ?: card
                        )
                    }
                }
        }
}
