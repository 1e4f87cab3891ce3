/*
 * Holds the card version that applies between startAt and endAt.
 */
package by.a1.common.cleanarchitecture.domain.model.card

import java.util.Date

data class CardMutationStates(
    val startAt: Date,
    val endAt: Date,
    val card: CardItem,
)
