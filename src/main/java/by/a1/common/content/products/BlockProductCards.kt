/*
 * Holds one block of product cards for a single content type, with paging hints. Its id is the
 * type's key, so two blocks of the same type get the same id in diffed lists.
 */
package by.a1.common.content.products

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentType
import by.a1.common.features.difflist.WithId

data class BlockProductCards(
    val type: ContentType,
    val items: List<CardItem>,
    val hasMoreItems: Boolean,
    val itemsAmount: Int?,
    val cardsContext: CardsContext = CardsContext.Empty
) : WithId {
    /**
     * Starts as null and can be changed only from inside this class.
     */
    var name: String? = null
        private set
    override val id: String = type.key
}
