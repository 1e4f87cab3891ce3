/*
 * Holds the arguments for one card-mutations call and performs it on invoke. It joins the card ids
 * into one comma-separated value and formats both dates through the shared date helper before
 * calling the API.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.card.CardMutationResponse
import by.a1.common.cleanarchitecture.data.repository.card.CardsApi
import by.a1.commonUtils.time.DateFormatHelper
import java.util.Date

internal class CardMutationsRequest(
    private val api: CardsApi,
    private val context: Map<String, String>,
    private val cardIds: Set<String>,
    private val from: Date,
    private val to: Date,
    private val limit: Int,
) {

    /**
     * Ids {"a","b"} go out as "a,b". Invoking twice issues two separate API calls with the same
     * arguments.
     */
    suspend operator fun invoke(): ListItemsResponse<CardMutationResponse> = api.getCardMutations(
        context,
        cardIds.joinToString(","),
        DateFormatHelper.formatDateString(from),
        DateFormatHelper.formatDateString(to),
        limit,
    )
}
