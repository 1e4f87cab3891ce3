/*
 * Fetches card content from the cards API and keeps a per-card cache of mutation states, each
 * covering a time interval. loadCardMutations requests roughly the next hour of mutations for a
 * set of card ids and stores the result. getCachedMutations first drops entries that are about to
 * expire and then reads from that cache, with a mutex serialising all cache access. The remaining
 * methods page through card collections or live channel cards, return a collection's total count,
 * or build a cached flow whose lifetime depends on the caller.
 */
package com.talnemex.common.content.cards

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cards.mutations.CardMutationState
import com.talnemex.common.content.cards.mutations.CardMutationsDto
import com.talnemex.common.content.cards.mutations.CardMutationsWithInterval
import com.talnemex.tv.guide.core.data.Interval
import dates.DateParser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import paging.CardsChunk
import toothpick.InjectConstructor
import java.util.Calendar
import java.util.concurrent.TimeUnit

@InjectConstructor
class CardsRepository(private val cardsApi: CardsApiInterface) : CachedCardsRepository {

    // Mutations cache by cardId
    private val mutationsCache = HashMap<String, CardMutationsWithInterval>()

    /**
     * Guards mutationsCache, a plain HashMap, so concurrent coroutines never read or write it at
     * the same time.
     */
    private val mutex = Mutex()

    suspend fun loadCardMutations(
        cardIds: Set<String>,
        timeInMs: Long,
        context: CardsContext
    ): Map<String, CardMutationsWithInterval> {
        // An empty id set returns at once, with no API call and no cache write.
        if (cardIds.isEmpty()) return emptyMap()

        val cardsMap = loadMutationsForCardsAndTime(cardIds, timeInMs, context)

        // Save data to cache
        mutex.withLock {
            // putAll replaces any earlier entry for the same card id, so the newest window wins.
            mutationsCache.putAll(cardsMap)
        }

        return cardsMap
    }

    private suspend fun loadMutationsForCardsAndTime(
        cardIds: Set<String>,
        timeInMs: Long,
        context: CardsContext
    ): Map<String, CardMutationsWithInterval> {
        // The start and the end are rounded down to a quarter of an hour
        val from = roundToHourQuarter(timeInMs, roundDown = true)
        // For a time of 10:07 this requests 10:00 to 11:00.
        val to = roundToHourQuarter(timeInMs + TimeUnit.HOURS.toMillis(1), roundDown = true)

        // Ids go to the API as one comma-separated value, e.g. "a,b,c".
        val cardsCSV = cardIds.joinToString(",")
        val fromRounded = DateParser.toUtcString(from)
        val toRounded = DateParser.toUtcString(to)

        // The !! operators throw if DateParser returns null for either bound.
        val data: List<CardMutationsDto> =
            cardsApi.getCardMutations(context.toMap(), cardsCSV, fromRounded!!, toRounded!!).data

        // Process response
        val defaultInterval = Interval(from, to)
        val cardsMap = data.map { dto ->
            val states = dto.states.map { CardMutationState.fromDto(it) }
            // With states, the interval runs from the first state's start to the last state's end;
            // with none, it is the requested from..to window.
            val interval = defaultInterval.takeIf { states.isEmpty() } ?: Interval(
                states.first().interval.start.time,
                states.last().interval.end.time
            )
            dto.id to CardMutationsWithInterval(interval, states)
        }.toMap(HashMap<String, CardMutationsWithInterval>())

        // Cards missing in the response get no mutations for the requested interval
        cardIds.filter { !cardsMap.containsKey(it) }.forEach {
            // Missing cards still get a cache entry with an empty list, so later cache reads
            // return them.
            cardsMap[it] = CardMutationsWithInterval(defaultInterval, emptyList())
        }

        return cardsMap
    }

    suspend fun getCachedMutations(cardIds: Set<String>, timeInMs: Long): Map<String, CardMutationsWithInterval> =
        mutex.withLock {
            // Pruning runs before lookup, so expired entries are never returned; ids with no entry
            // are left out of the result.
            clearOldIntervalsFromCache(timeInMs)
            cardIds.mapNotNull { cardId ->
                mutationsCache[cardId]?.let { cardId to it }
            }.toMap()
        }

    // Drops cached entries whose interval ends within the expiration period
    private fun clearOldIntervalsFromCache(currentTimeMs: Long) {
        val cardExpirationPeriod = TimeUnit.MINUTES.toMillis(1)
        // An entry is removed once its end falls within one minute of now, e.g. at 10:30 an entry
        // ending at 10:30:30 goes.
        mutationsCache.entries.removeAll { entry ->
            entry.value.interval.end.time < currentTimeMs + cardExpirationPeriod
        }
    }

    private fun roundToHourQuarter(timeMs: Long, roundDown: Boolean): Long {
        val calendar = Calendar.getInstance().apply { timeInMillis = timeMs }
        return roundToHourQuarter(calendar, roundDown)
    }

    private fun roundToHourQuarter(calendar: Calendar, roundDown: Boolean = true): Long {
        // Integer division floors the minute to a multiple of 15, e.g. 37 becomes 30; seconds are
        // then zeroed.
        calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) + (if (roundDown) 0 else 14)) / 15 * 15)
        calendar.set(Calendar.SECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Callers must pass ParamsForCollection; any other subtype fails the cast with a
     * ClassCastException.
     */
    override suspend fun requestCardsChunk(params: CardsParams): CardsChunk<out CardsParams, CardInfo> =
        requestCardsChunk(params as CardsParams.ParamsForCollection)

    private suspend inline fun requestCardsChunk(
        params: CardsParams.ParamsForCollection
    ) = ApiUtils.responseToCardsChunk(
        cardsApi.getCardCollectionItems(
            collectionId = params.collectionId,
            offset = params.pagination.offset,
            limit = params.pagination.limit,
            filtersParams = params.filtersParams
        ),
        params
    )

    fun getFlow(
        params: CardsParams.ParamsForCollection,
        lifetime: Int?
    ): Flow<CardsCachedItems> = getFlow(
        params,
        cacheInMs = if (lifetime != null) {
            // A lifetime in seconds becomes milliseconds, e.g. 300 gives 300000; a null lifetime
            // uses six hours and turns off cacheOnError.
            TimeUnit.SECONDS.toMillis(lifetime.toLong())
        } else {
            TimeUnit.HOURS.toMillis(6)
        },
        cacheOnError = lifetime != null
    )

    suspend fun getCardsForChannels(params: CardsParams): CardsChunk<out CardsParams, CardInfo> {
        val response = cardsApi.getCards(
            "channel_live",
            "channels",
            params.pagination.offset,
            params.pagination.limit
        )
        // Uses fixed query values to list live channel cards, paged by the caller's offset and
        // limit.
        return ApiUtils.responseToCardsChunk(response, params)
    }

    suspend fun getCardsCount(collectionParams: CardsParams.ParamsForCollection): Int {
        val response = cardsApi.getCardCollectionItems(
            collectionId = collectionParams.collectionId,
            offset = collectionParams.pagination.offset,
            limit = collectionParams.pagination.limit,
            filtersParams = collectionParams.filtersParams
        )
        // Requests one page only to read the collection's total item count from the pagination
        // metadata.
        return response.meta.pagination.total
    }
}
