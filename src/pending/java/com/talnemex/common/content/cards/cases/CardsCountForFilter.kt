/*
 * Counts the cards in one collection that match a filter item, by asking the repository from the
 * scope for a count built from the collection id and the item's params.
 */
package com.talnemex.common.content.cards.cases

import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.cards.CardsRepository
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import toothpick.Scope

class CardsCountForFilter(
    scope: Scope,
    private val collectionId: String,
) {
    private val cardsRepository = scope.getInstance(CardsRepository::class.java)

    suspend operator fun invoke(item: CollectionFiltersItem?): Int {
        return cardsRepository.getCardsCount(
            CardsParams.ParamsForCollection(
                collectionId = collectionId,
                filterParams = item?.buildApiParams().orEmpty()
            )
        )
    }
}
