/*
 * Bundles a list of card states with an Interval from the guide data package.
 */
package by.a1.common.cleanarchitecture.domain.model.card

import by.a1.common.guide.core.data.Interval

data class CardMutationsWithInterval(
    val interval: Interval,
    val cardMutations: List<CardMutationStates>,
)
