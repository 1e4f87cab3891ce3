/*
 * Requests one page of recommendation cards for a context string, filtered by content types.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.card.CardResponse
import by.a1.common.content.ContentType

/**
 * The types are joined with commas into one key string, as in the favorite and person fetches. The
 * context is forwarded as given.
 */
internal suspend fun CardsRepositoryImpl.fetchRecommendationCards(
    types: List<ContentType>,
    context: String,
    offset: Int,
    limit: Int,
): ListItemsResponse<CardResponse> = api.getRecommendationCards(
    types = types.joinToString(separator = ",") { it.key },
    context = context,
    offset = offset,
    limit = limit,
)
