/*
 * List entry carrying a collection's name, layout and card context; every instance shares the id
 * "has_more".
 */
package by.a1.common.content.base

import by.a1.common.content.CardsContext
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.features.difflist.WithId

data class HasMoreItem(
    val collectionName: String? = null,
    val cardLayoutType: CardLayoutType,
    val cardsContext: CardsContext
) : WithId {
    override val id: String = "has_more"
}
