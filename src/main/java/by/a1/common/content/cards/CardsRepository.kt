/*
 * Loads card mutation states (timed state windows per card) from the authenticated cards API and
 * keeps them in a mutex-guarded in-memory map keyed by card id. It also pages card collections.
 * Time windows sent to the server are rounded to quarter hours. loadCardMutations fetches every
 * requested id and caches the result. loadMutationsTvCards serves cached ids, fetches the rest,
 * and returns the states active at the given time, plus the earliest upcoming state of each card
 * that has none active, marked FUTURE. Cache entries are dropped whenever a lookup finds their
 * interval ending within 30 seconds of the query time.
 */
package by.a1.common.content.cards

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.api.ApiUtils
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.CachedCardsRepository
import by.a1.common.content.CardsCachedItems
import by.a1.common.content.CardsContext
import by.a1.common.content.cards.mutations.CardMutationState
import by.a1.common.content.cards.mutations.CardMutationsWithInterval
import by.a1.common.guide.core.data.Interval
import com.talnemex.incremental.list.ItemsChunk
import by.a1.commonUtils.time.DateFormatHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import toothpick.InjectConstructor
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 8)
@InjectConstructor
class CardsRepository(
    private val apiProvider: ApiProvider,
) : CachedCardsRepository {
    /**
     * Only reads and writes of mutationsCache run under this lock; network calls run outside it.
     * Two concurrent loads can therefore fetch the same ids, and whichever putAll runs last wins.
     */
    private val mutex = Mutex()
    /**
     * Each value holds a card's mutation list together with the interval it covers, and that
     * interval decides when the entry expires.
     */
    private val mutationsCache = hashMapOf<String, CardMutationsWithInterval>()

    /**
     * The service is requested from the provider on every call, using the authenticated client
     * type.
     */
    private fun api(): CardsApiInterface =
        apiProvider.createService(CardsApiInterface::class.java, ClientType.AUTH)

    /**
     * Stale entries are purged before lookup, so any returned entry ends at least 30 seconds after
     * dateTimeUTC. Ids missing from the cache are left out of the map rather than mapped to an
     * empty value.
     */
    suspend fun getCachedMutations(cardIds: Set<String>, dateTimeUTC: Long): Map<String, CardMutationsWithInterval> =
        mutex.withLock {
            clearOldIntervalsFromCache(dateTimeUTC)
            cardIds.mapNotNull { id -> mutationsCache[id]?.let { id to it } }.toMap()
        }

    // Drops cached entries whose interval ends within 30 seconds of the given time
    private fun clearOldIntervalsFromCache(forTime: Long) {
        // For example, forTime 10:00:00 gives a threshold of 10:00:30, so an entry ending at
        // 10:00:20 is removed and one ending at 10:01 is kept.
        val threshold = forTime + TimeUnit.SECONDS.toMillis(30)
        mutationsCache.entries.removeAll { (_, mutationsWithInterval) ->
            mutationsWithInterval.interval.end.time < threshold
        }
    }

    /**
     * Rounding uses a Calendar in the default time zone, so quarter boundaries follow local
     * wall-clock minutes.
     */
    private fun roundToHourQuarter(timestamp: Long, ceil: Boolean): Long =
        roundToHourQuarter(Calendar.getInstance().apply { timeInMillis = timestamp }, ceil)

    /**
     * The passed calendar is modified in place; milliseconds are not touched.
     */
    private fun roundToHourQuarter(calendar: Calendar, ceil: Boolean = true): Long {
        val minute = calendar.get(Calendar.MINUTE)
        // Adding 14 before the integer division lifts the minute to the next quarter; with 0 it
        // drops to the quarter at or below. E.g. minute 37 gives 30 when ceil is false and 45 when
        // true; minute 50 with ceil true gives 60, which the lenient Calendar carries into the
        // next hour.
        val round = (minute + (if (ceil) 14 else 0)) / 15 * 15
        calendar.set(Calendar.MINUTE, round)
        calendar.set(Calendar.SECOND, 0)
        return calendar.timeInMillis
    }

    private suspend fun loadMutationsForCardsAndTime(
        cardIds: Set<String>,
        dateTimeUTC: Long,
        cardsContext: CardsContext,
    ): Map<String, CardMutationsWithInterval> {
        // For dateTimeUTC 10:37 the window runs from 10:30 (floored) to 11:45 (11:37 ceiled).
        val startTime = roundToHourQuarter(dateTimeUTC, false)
        val endTime = roundToHourQuarter(dateTimeUTC + TimeUnit.HOURS.toMillis(1), true)

        val cardsResponse = api().getCardMutations(
            paramsMap = cardsContext.toMap(),
            resourceId = cardIds.joinToString(","),
            from = DateFormatHelper.formatDateString(Date(startTime)),
            to = DateFormatHelper.formatDateString(Date(endTime)),
            limit = cardIds.size,
        )
        val chunk = cardsResponse.data

        val result = HashMap<String, CardMutationsWithInterval>()
        // A card's interval runs from the start of its first state to the end of its last state,
        // in the order the server lists them. A card with no states gets the full request window.
        for (dto in chunk) {
            val cardMutations = dto.states.map { CardMutationState.fromDto(it) }
            val interval =
                if (cardMutations.isEmpty()) Interval(startTime, endTime)
                else Interval(cardMutations.first().interval.start.time, cardMutations.last().interval.end.time)
            result[dto.id] = CardMutationsWithInterval(cardMutations = cardMutations, interval = interval)
        }

        (cardIds - result.keys).forEach { id ->
            result[id] = CardMutationsWithInterval(cardMutations = listOf(), interval = Interval(startTime, endTime))
        }

        return result
    }

    suspend fun loadCardMutations(
        cardIds: Set<String>,
        dateTimeUTC: Long,
        cardsContext: CardsContext,
    ): Map<String, CardMutationsWithInterval> {
        // An empty id set skips both the request and the cache write.
        if (cardIds.isEmpty()) return emptyMap()
        val mutations = loadMutationsForCardsAndTime(cardIds, dateTimeUTC, cardsContext)
        mutex.withLock {
            mutationsCache.putAll(mutations)
        }
        return mutations
    }

    suspend fun loadMutationsTvCards(
        cardIds: Set<String>,
        dateTimeUTC: Long,
        cardsContext: CardsContext,
    ): List<CardInfo> {
        // Stale entries are purged here and again inside getCachedMutations.
        mutex.withLock { clearOldIntervalsFromCache(dateTimeUTC) }
        // Example: dateTimeUTC 10:37 steps back to 10:22 and rounds to 10:30; the end 11:37 rounds
        // to 11:45.
        val startTime = roundToHourQuarter(dateTimeUTC - INTERVAL_VALID_CACHE, true)
        val endTime = roundToHourQuarter(dateTimeUTC + TimeUnit.HOURS.toMillis(1), true)
        val cardMutations = mutableListOf<CardMutationState>()
        // Used as the interval for fetched cards that come back with no states.
        val emptyInterval = Interval(startTime, endTime)

        val cachedCardsWithIntervals = getCachedMutations(cardIds, dateTimeUTC)
            .filter { it.key in cardIds }

        // Keeps the order of cardIds, which is also the order of ids sent in resourceId.
        val loadCardsIds = cardIds.filter { !cachedCardsWithIntervals.containsKey(it) }

        if (cachedCardsWithIntervals.isNotEmpty()) {
            // Cached states are appended in the order of cardIds.
            cardIds.forEach { id ->
                cachedCardsWithIntervals[id]?.cardMutations?.let {
                    cardMutations.addAll(it)
                }
            }
        }

        if (loadCardsIds.isNotEmpty()) {
            val cardsResponse = api().getCardMutations(
                paramsMap = cardsContext.toMap(),
                resourceId = loadCardsIds.joinToString(","),
                from = DateFormatHelper.formatDateString(Date(startTime)),
                to = DateFormatHelper.formatDateString(Date(endTime)),
                limit = loadCardsIds.size,
            )

            val chunk = cardsResponse.data

            // If an id appears twice in the response, the later entry replaces the earlier one.
            // Unlike loadMutationsForCardsAndTime, ids the server omits are not cached here, so
            // they are requested again on the next call.
            val resultMap = chunk.associate { cardsResponse ->
                val cardMutations = cardsResponse.states.map { CardMutationState.fromDto(it) }
                val interval =
                    if (cardMutations.isEmpty()) emptyInterval
                    else Interval(cardMutations[0].interval.start.time, cardMutations.last().interval.end.time)
                cardsResponse.id to CardMutationsWithInterval(interval, cardMutations)
            }

            mutex.withLock {
                mutationsCache.putAll(resultMap)
            }

            // Only cards that were actually requested contribute states, and their DTO states are
            // converted again rather than reused from resultMap.
            val chunkCards = chunk.asSequence().filter { it.id in loadCardsIds }.toList()
            chunkCards.forEach { cardsResponse ->
                cardMutations.addAll(
                    cardsResponse.states.map { CardMutationState.fromDto(it) }
                )
            }
        }

        // States whose start time is zero or negative are discarded before the time checks.
        val onlySatisfactoryMutations = cardMutations.asSequence()
            .filter { it.interval.start.time > 0 }
            .toList()

        // Both bounds are inclusive: a state from 10:00 to 11:00 counts as active when dateTimeUTC
        // is exactly 11:00.
        val activeCards = onlySatisfactoryMutations
            .filter { dateTimeUTC >= it.interval.start.time && dateTimeUTC <= it.interval.end.time }
        val activeCardIds = activeCards.map { it.cardInfo.id }.toSet()
        // Upcoming states are considered only for cards that have no active state.
        val futureLiveStates = onlySatisfactoryMutations.filter { cardMutationState ->
            cardMutationState.cardInfo.id !in activeCardIds &&
                dateTimeUTC < cardMutationState.interval.start.time
        }
        // Each group is non-empty, so minBy always finds the earliest-starting state, and the copy
        // marks it with the FUTURE modification.
        val futureLiveStatesMap = futureLiveStates.groupBy { it.cardInfo.id }
            .map { (_, cardMutationStates) ->
                cardMutationStates.minBy { it.interval.start.time }
            }
            .map { cardMutationState ->
                cardMutationState.copy(
                    cardInfo = cardMutationState.cardInfo.copy(modification = CardInfo.Modification.FUTURE),
                )
            }
        // Active states come first, possibly several for one card, followed by at most one future
        // state per remaining card.
        return (activeCards + futureLiveStatesMap).map { it.cardInfo }
    }

    override suspend fun requestCardsChunk(params: CardsParams): ItemsChunk<out CardsParams, CardInfo> {
        // Any other CardsParams subtype makes this cast throw ClassCastException.
        return requestCardsChunk(params as CardsParams.ParamsForCollection)
    }

    private suspend fun requestCardsChunk(
        params: CardsParams.ParamsForCollection,
    ): ItemsChunk<out CardsParams, CardInfo> =
        ApiUtils.responseToCardsChunk(
            api().getCardCollectionItems(
                params.collectionId, params.pagination.offset,
                params.pagination.limit, params.filtersParams
            ),
            params
        )

    /**
     * The number of cards the collection holds with these filters, as the server counts them.
     */
    suspend fun getCardsCount(params: CardsParams.ParamsForCollection): Int =
        requestCardsChunk(params).possibleTotalCount ?: 0

    /**
     * A null cacheInvalidTimeSec means a six-hour limit.
     */
    fun getFlow(
        params: CardsParams.ParamsForCollection,
        cacheInvalidTimeSec: Int?,
    ): Flow<CardsCachedItems> = this.getFlow(
        params,
        freshMs = cacheInvalidTimeSec?.let { TimeUnit.SECONDS.toMillis(it.toLong()) }
            ?: TimeUnit.HOURS.toMillis(6),
    )

    companion object {
        // The TV window starts this far before the query time, then rounds up to the next quarter
        // hour.
        private val INTERVAL_VALID_CACHE = TimeUnit.MINUTES.toMillis(15)
    }
}
