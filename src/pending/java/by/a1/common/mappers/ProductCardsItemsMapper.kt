/*
 * Turns a paged card list response into card items. The single-argument map from Mapper always
 * returns an empty list. Real mapping goes through the overload taking CardsParams, which builds
 * cards with ApiUtils.responseToCardsChunk and gives each one a horizontal, unselected layout.
 */
package by.a1.common.mappers

import by.a1.common.api.ApiUtils
import by.a1.common.api.response.ListItemsResponse
import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardDto
import by.a1.common.content.cards.CardItem
import by.a1.common.content.cards.CardsParams
import toothpick.InjectConstructor

@InjectConstructor
class ProductCardsItemsMapper: Mapper<ListItemsResponse<CardDto>, List<CardItem>> {

    /**
     * DO NOT USE THIS
     */
    override fun map(from: ListItemsResponse<CardDto>): List<CardItem> = emptyList()

    fun map(
        from: ListItemsResponse<CardDto>,
        params: CardsParams.ParamsForType
    ): List<CardItem> {
        val cards = ApiUtils.responseToCardsChunk(from, params).items
        return cards.map {
            CardItem.fromInfo(
                it.copy(total = from.meta.pagination.total),
                CardLayoutSettings(CardLayoutType.HORIZONTAL, isSelected = false)
            )
        }
    }
}
