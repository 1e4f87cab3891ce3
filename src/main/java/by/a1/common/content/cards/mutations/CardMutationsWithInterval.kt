/*
 * Groups card mutation states under one shared interval.
 */
package by.a1.common.content.cards.mutations

import by.a1.common.guide.core.data.Interval

data class CardMutationsWithInterval(
    val interval: Interval,
    val cardMutations: List<CardMutationState>
)
