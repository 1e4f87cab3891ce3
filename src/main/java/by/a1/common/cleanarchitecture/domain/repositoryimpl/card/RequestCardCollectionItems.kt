/*
 * Requests one page of items in a card collection, taking every request value from a single
 * CardsParams.ParamsForCollection.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.card.CardResponse
import by.a1.common.content.cards.CardsParams

/**
 * Offset and limit are read from the params' pagination, and filtersParams is passed unchanged as
 * the query map.
 */
internal suspend fun CardsRepositoryImpl.requestCardCollectionItems(
    params: CardsParams.ParamsForCollection,
): ListItemsResponse<CardResponse> = api.getCardCollectionItems(
    collectionId = params.collectionId,
    offset = params.pagination.offset,
    limit = params.pagination.limit,
    queryMap = params.filtersParams,
)
