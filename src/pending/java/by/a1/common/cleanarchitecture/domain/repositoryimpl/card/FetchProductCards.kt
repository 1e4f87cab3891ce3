/*
 * Requests one page of cards for a product, filtered by content types.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.card.CardResponse
import by.a1.common.content.ContentType

/**
 * Unlike the favorite, person and recommendation fetches, the types go as a list of keys rather
 * than a joined string, and config is always an empty map.
 */
internal suspend fun CardsRepositoryImpl.fetchProductCards(
    productId: String, types: List<ContentType>, offset: Int, limit: Int,
): ListItemsResponse<CardResponse> = api.getProductCards(
    productId = productId,
    types = types.map { it.key },
    offset = offset,
    limit = limit,
    config = emptyMap(),
)
