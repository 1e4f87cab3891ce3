/*
 * Requests one page of cards tied to a person for a given card config screen, filtered by content
 * types.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.card.CardResponse
import by.a1.common.content.ContentType

/**
 * The screen and person id pass through unchanged. Only the types are transformed, so keys x, y
 * and z are sent as the single string "x,y,z".
 */
internal suspend fun CardsRepositoryImpl.fetchPersonCards(
    cardConfigScreen: String,
    personId: String,
    types: List<ContentType>,
    offset: Int,
    limit: Int,
): ListItemsResponse<CardResponse> = api.getPersonCards(
    screen = cardConfigScreen,
    personId = personId,
    types = types.joinToString(separator = ",") { it.key },
    offset = offset,
    limit = limit,
)
