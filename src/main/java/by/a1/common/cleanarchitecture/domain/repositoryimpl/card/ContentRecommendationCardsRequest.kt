/*
 * Stores the arguments for one content-recommendation card call and performs it when invoked,
 * sending the content type as its key.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.card.CardResponse
import by.a1.common.cleanarchitecture.data.repository.card.CardsApi
import by.a1.common.content.ContentType

internal class ContentRecommendationCardsRequest(
    private val api: CardsApi,
    private val identityId: String,
    private val type: ContentType,
    private val offset: Int,
    private val limit: Int,
) {

    /**
     * Offset and limit are forwarded untouched, so any range checking rests with the API.
     */
    suspend operator fun invoke(): ListItemsResponse<CardResponse> = api.getContentRecommendationCards(
        identityId,
        type.key,
        offset,
        limit,
    )
}
