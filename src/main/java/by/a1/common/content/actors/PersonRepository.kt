/*
 * Fetches person details and a person's content cards from the API without authentication. Person
 * details go through an in-memory cache keyed by person id and are exposed as a flow. getFlow
 * packs the person id, screen, content types and paging into ParamsForType for the inherited
 * getFlow, and requestCardsChunk expects exactly that shape back.
 */
package by.a1.common.content.actors

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cache.MemoryCache
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.CachedCardsRepository
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk

import java.util.concurrent.TimeUnit

import toothpick.InjectConstructor

@InjectConstructor
class PersonRepository(
    private val apiProvider: ApiProvider
) : CachedCardsRepository {
    // Persons are cached for three hours
    private val personsCacheMap = MemoryCache<String, PersonItem>(TimeUnit.HOURS.toMillis(3), -1L) {
        // Runs with the requested person id as key, loading the DTO and mapping it to PersonItem.
        PersonItem.fromDto(api().getPerson(it).data)
    }

    private fun api() = apiProvider.createService(PersonApiInterface::class.java, ClientType.NO_AUTH)

    /**
     * Only ParamsForType is accepted; any other CardsParams subtype fails the cast with
     * ClassCastException.
     */
    override suspend fun requestCardsChunk(params: CardsParams): ItemsChunk<out CardsParams, CardInfo> =
        requestCardsChunk(params as CardsParams.ParamsForType)

    fun getPersonFlow(id: String) = personsCacheMap.getFlow(id)

    fun getFlow(
        personId: String,
        cardConfigScreen: String,
        types: List<ContentType>,
        offset: Int = 0,
        limit: Int,
        additionalParams: String = ""
    ) = getFlow(
        CardsParams.ParamsForType(
            cardsType = CardsType.PersonCards(personId, cardConfigScreen),
            types = types,
            pagination = PaginationParams(offset, limit),
        ), additionalParams = additionalParams
    )

    private suspend inline fun requestCardsChunk(type: CardsParams.ParamsForType): ItemsChunk<out CardsParams, CardInfo> {
        // Params must carry PersonCards; other card types fail here.
        val cardsType = type.cardsType as CardsType.PersonCards
        val response =
            api().getPersonCards(
                cardsType.cardConfigScreen,
                cardsType.personId,
                type.types.joinToString(",") { it.key },
                type.pagination.offset,
                type.pagination.limit,
            )
        // The chunk is tagged with the same params so later pages can continue from them.
        return ApiUtils.responseToCardsChunk(response, type)

    }

}
