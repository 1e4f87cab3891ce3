package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.card.CardResponse

/**
 * The preset is sent as the card config preset; ids go through as one unchanged string.
 */
internal suspend fun CardsRepositoryImpl.requestCards(
    cardConfigPreset: String,
    ids: String,
    offset: Int,
    limit: Int,
): ListItemsResponse<CardResponse> = api.getCards(
    preset = cardConfigPreset,
    resourceTypes = ids,
    offset = offset,
    limit = limit,
)
