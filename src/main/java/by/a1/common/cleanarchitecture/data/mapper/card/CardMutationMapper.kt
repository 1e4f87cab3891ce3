/*
 * Maps a card mutation response to a CardMutation, keeping the card id and converting every state
 * through the injected CardMutationStatesMapper, which in turn maps each state's card.
 */
package by.a1.common.cleanarchitecture.data.mapper.card

import by.a1.common.cleanarchitecture.data.model.card.CardMutationResponse
import by.a1.common.cleanarchitecture.domain.model.card.CardMutation
import by.a1.common.cleanarchitecture.domain.model.card.CardMutationStates
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class CardMutationMapper(
    private val cardMutationStatesMapper: CardMutationStatesMapper
) : MapperWithNull<CardMutation, CardMutationResponse> {

    override fun map(source: CardMutationResponse?): CardMutation {
        val id: String = source?.id.orEmpty()
        // A null states list gives an empty list, and states keep the order in which they were
        // received.
        val states: List<CardMutationStates> =
            source?.states.orEmpty().map { statesResponse ->
                cardMutationStatesMapper.map(statesResponse)
            }
        return CardMutation(
            cardId = id,
            states = states
        )
    }
}
