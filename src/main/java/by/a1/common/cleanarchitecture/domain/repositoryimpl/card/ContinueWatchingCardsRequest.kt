/*
 * Stores the content types and paging for a continue-watching call and performs it on invoke. The
 * types are sent as one comma-separated string of keys.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.card.WatchProgressCardResponse
import by.a1.common.cleanarchitecture.data.repository.card.CardsApi
import by.a1.common.content.ContentType

internal class ContinueWatchingCardsRequest(
    private val api: CardsApi,
    private val types: List<ContentType>,
    private val offset: Int,
    private val limit: Int,
) {

    suspend operator fun invoke(): ListItemsResponse<WatchProgressCardResponse> = api.getContinueWatchingCards(
        types.joinToString(separator = ",", transform = ContinueWatchingContentTypeKeyMapper),
        offset,
        limit,
    )
}
