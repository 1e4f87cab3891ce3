/*
 * Loads a person's details and paged person cards through PersonApiInterface. Person details go
 * through a MemoryCache keyed by id, whose loader maps the API response with PersonItem.fromDto;
 * callers observe it through getPersonFlow. For cards, getFlow builds ParamsForType for
 * PersonCards and hands them to the inherited getFlow overload, while requestCardsChunk turns
 * those params into a getPersonCards call.
 */
package com.talnemex.common.content.actors

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.cache.MemoryCache
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import paging.CardsPage
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class PersonRepository(private val personApi: PersonApiInterface) :
    CachedCardsRepository {
    /**
     * The first argument is three hours, which is 10,800,000 ms; the loader lambda calls
     * getPerson(id) and converts its data field.
     */
    private val personsCacheMap = MemoryCache<String, PersonItem>(
        TimeUnit.HOURS.toMillis(3),
        -1L,
        { id -> PersonItem.fromDto(personApi.getPerson(id).data) })

    fun getPersonFlow(id: String) = personsCacheMap.observe(id)

    override suspend fun requestCardsChunk(params: CardsParams): CardsPage<out CardsParams, CardInfo> {
        // Only ParamsForType whose cardsType is PersonCards is accepted; any other subtype makes
        // the cast throw ClassCastException. Types are joined by key, so keys a and b become
        // "a,b".
        val paramsForType = params as CardsParams.ParamsForType
        return personApi.getPersonCards(
            (paramsForType.cardsType as CardsType.PersonCards).personId,
            paramsForType.types.joinToString(separator = ",") { it.key },
            paramsForType.pagination.offset,
            paramsForType.pagination.limit
        ).let { ApiUtils.responseToCardsChunk(it, paramsForType) }
    }

    /**
     * maxChunksCount becomes the pagination limit; offset is not set here.
     */
    fun getFlow(personId: String, types: List<ContentType>, maxChunksCount: Int) =
        getFlow(
            CardsParams.ParamsForType(
                CardsType.PersonCards(personId),
                types = types,
                pagination = PaginationParams(limit = maxChunksCount)
            )
        )

    /**
     * This sends the same request as the override but takes ParamsForType directly, so params
     * needs no cast.
     */
    private suspend fun requestCardsChunk(type: CardsParams.ParamsForType) =
        personApi.getPersonCards(
            (type.cardsType as CardsType.PersonCards).personId,
            type.types.joinToString(separator = ",") { it.key },
            type.pagination.offset,
            type.pagination.limit
        ).let { ApiUtils.responseToCardsChunk(it, type) }
}
