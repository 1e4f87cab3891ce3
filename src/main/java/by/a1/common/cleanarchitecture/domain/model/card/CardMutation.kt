/*
 * Pairs a card id with its list of time-bounded card states.
 */
package by.a1.common.cleanarchitecture.domain.model.card

data class CardMutation(
    val cardId: String,
    val states: List<CardMutationStates>,
)
