/*
 * Wraps FavoritesApiInterface to add, list and remove favorites, and to serve pages of cards for
 * CachedCardsRepository. Both listing paths call favoritesShort with the type keys joined by
 * commas plus an offset and limit. getFavoriteIdentities walks every page into ContentIdentity
 * values, while requestCardsChunk turns a single page into a chunk of CardInfo. getFlow builds a
 * ParamsForType from its arguments and hands it to the inherited getFlow.
 */
package com.talnemex.common.content.favorites

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import kotlinx.coroutines.flow.Flow
import paging.CardsChunk
import java.util.concurrent.TimeUnit
import toothpick.InjectConstructor

@InjectConstructor
class FavoritesRepository(
    private val favoritesApiInterface: FavoritesApiInterface
) : CachedCardsRepository {

    /**
     * Sends the identity's type key and id; the endpoint's result is not returned to the caller.
     */
    suspend fun addToFavorites(identity: ContentIdentity) {
        favoritesApiInterface.addToFavoritesShort(identity.type.key, identity.id)
    }

    /**
     * Pages from offset 0 in steps of 100 through ApiUtils.loadAll; the copy lambda builds the
     * next pagination from a new offset, and the mapper yields null for a card lacking resourceId
     * or resourceType, or whose type string castFromString rejects.
     */
    suspend fun getFavoriteIdentities(types: List<ContentType>): List<ContentIdentity> =
        ApiUtils.loadAll(
            pagination = PaginationParams(
                offset = 0,
                limit = 100
            )
        ) { pagination ->
            ApiUtils.mapResponseToChunk(
                favoritesApiInterface.favoritesShort(
                    type = types.joinToString(",") { it.key },
                    offset = pagination.offset,
                    limit = pagination.limit
                ),
                pagination,
                { copy(offset = it) },
                { it.card.resourceId?.let { resourceId ->
                    it.card.resourceType?.let {resourceType ->
                        ContentType.castFromString(resourceType)?.let { type ->
                            ContentIdentity(id = resourceId, type = type)
                        }
                    }
                } }
            )
        }

    /**
     * Only the ids travel, wrapped in IdsToBulkRemove; the identity types are dropped from the
     * request.
     */
    suspend fun removeFromFavorites(list: List<ContentIdentity>) {
        favoritesApiInterface.removeFromFavorites(IdsToBulkRemove(list.map { it.id }.toTypedArray()))
    }

    /**
     * Precondition: params must be CardsParams.ParamsForType; any other subtype fails the cast
     * with ClassCastException.
     */
    override suspend fun requestCardsChunk(params: CardsParams): CardsChunk<CardsParams, CardInfo> =
        requestCardsChunk((params as CardsParams.ParamsForType))

    private suspend fun requestCardsChunk(params: CardsParams.ParamsForType): CardsChunk<CardsParams, CardInfo> =
        favoritesApiInterface.favoritesShort(
            type = params.types.joinToString(",") { it.key },
            offset = params.pagination.offset,
            limit = params.pagination.limit
        ).let { response ->
            ApiUtils.responseToCardsChunk(response, params) { CardInfo.fromDto(it.card) }
        }

    /**
     * The second argument is 0 when refresh is set, otherwise one hour (3,600,000 ms); itemsInList
     * sets the page limit and offset keeps its PaginationParams default.
     */
    fun getFlow(
        types: List<ContentType>,
        refresh: Boolean,
        subItemsCardStyle: String?,
        itemsInList: Int
    ): Flow<CardsCachedItems> = getFlow(
        CardsParams.ParamsForType(
            types = types,
            pagination = PaginationParams(limit = itemsInList),
            cardStyle = subItemsCardStyle
        ),
        if (refresh) 0L else TimeUnit.HOURS.toMillis(1L)
    )
}
