/*
 * Counts the cards in one collection that match a filter, by building API params from the filter
 * and asking the repository.
 */
package by.a1.common.content.cards.cases

import by.a1.common.content.cards.CardsParams
import by.a1.common.content.cards.CardsRepository
import by.a1.common.content.filters.items.CollectionFiltersItem
import toothpick.Scope

class CardsCountForFilter(scope: Scope, private val collectionId: String) {

    /**
     * Looked up once from the scope when the object is built.
     */
    private val cardsRepository: CardsRepository = scope.getInstance(CardsRepository::class.java, null)

    suspend operator fun invoke(filter: CollectionFiltersItem?): Int {
        // A null filter gives empty params instead of null.
        val filterParams = filter?.buildApiParams().orEmpty()
        return cardsRepository.getCardsCount(
            CardsParams.ParamsForCollection(collectionId, filterParams, profileId = null)
        )
    }
}
