/*
 * Requests one page of favorite cards from the api, filtered by the given content types.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.card.FavoriteCardResponse
import by.a1.common.content.ContentType

internal suspend fun CardsRepositoryImpl.fetchFavoriteCards(
    types: List<ContentType>,
    offset: Int,
    limit: Int,
): ListItemsResponse<FavoriteCardResponse> {
    // The types become one comma-separated string of their keys, so two types with keys a and b
    // send "a,b", in list order.
    val keys = types.joinToString(separator = ",") { it.key }
    return api.getFavoriteCards(keys, offset, limit)
}
