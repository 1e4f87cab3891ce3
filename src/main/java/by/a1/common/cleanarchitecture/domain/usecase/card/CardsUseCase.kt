/*
 * Wraps the cards repository for paged card lists and keeps a per-card cache of time-bound card
 * mutations. Most paged loaders pass their arguments straight to a repository query; one turns a
 * page number into an offset first. Mutation loading builds a time window aligned to quarter hours
 * and reads the first result of the repository's mutation flow. For each card it records the span
 * its states cover and stores that in a map guarded by a mutex. The TV path evicts entries about
 * to end, serves cached ids, fetches only the rest, then picks per card the state active now or
 * else the next upcoming one.
 */
package by.a1.common.cleanarchitecture.domain.usecase.card

import by.a1.common.cleanarchitecture.data.repository.card.CardsRepository
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.CardMutation
import by.a1.common.cleanarchitecture.domain.model.card.CardMutationStates
import by.a1.common.cleanarchitecture.domain.model.card.CardMutationsWithInterval
import by.a1.common.cleanarchitecture.domain.model.card.ModificationCardItemType
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.ResultFailureException
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardsParams
import by.a1.common.guide.core.data.Interval
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import toothpick.InjectConstructor
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Toothpick builds this with its repository; one instance holds a single mutation cache that
 * loadCardMutations and loadTvCardMutations both read and write.
 */
@InjectConstructor
class CardsUseCase(private val cardsRepository: CardsRepository) {

    /**
     * Keyed by card id; each value's interval spans its states, or the request window when it has
     * none. It is only read or written while mutex is held.
     */
    private val cachedMutations = HashMap<String, CardMutationsWithInterval>()
    /**
     * A kotlinx Mutex is not reentrant, so code holding it must not call getCachedMutations, which
     * locks it again.
     */
    private val mutex = Mutex()

    /**
     * The caller must hold mutex. Example: at 10:00:00 with the 30 s margin, any entry whose
     * interval ends before 10:00:30 is removed, so an entry about to expire is refetched instead
     * of served.
     */
    private fun evictExpiredMutations(currentTimeMs: Long) {
        // Drop entries whose interval ends before a short margin past the current time.
        val gracePeriodMs = TimeUnit.SECONDS.toMillis(30)
        cachedMutations.entries.removeAll { (_, value) ->
            value.interval.end.time < currentTimeMs + gracePeriodMs
        }
    }

    /**
     * Because eviction runs first, an id whose entry is near its end comes back absent; ids never
     * cached are left out of the returned map.
     */
    suspend fun getCachedMutations(cardIds: Set<String>, currentTimeMs: Long): Map<String, CardMutationsWithInterval> = mutex.withLock {
        evictExpiredMutations(currentTimeMs)
        cardIds.mapNotNull { id -> cachedMutations[id]?.let { id to it } }.toMap()
    }

    suspend fun loadCardsByContentType(
        contentId: String,
        contentType: ContentType,
        cardLayoutSettingsItem: CardLayoutSettingsItem,
        offset: Int,
        limit: Int
    ) = cardsRepository.getContentRecommendationCards(
        identityId = contentId,
        type = contentType,
        layoutSettings = cardLayoutSettingsItem,
        offset = offset,
        limit = limit
    )

    /**
     * Reads the repository's continue-watching cards for the given types, offset and limit.
     */
    suspend fun loadCardItemsByIds(
        contentTypes: List<ContentType>,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int
    ) = cardsRepository.getContinueWatchingCards(
        types = contentTypes,
        layoutSettings = layoutSettings,
        offset = offset,
        limit = limit
    )

    /**
     * Turns a zero-based page into an offset: page 2 with pageSize 20 requests offset 40, limit
     * 20.
     */
    suspend fun loadCardItemsPage(
        contentTypes: List<ContentType>,
        layoutSettings: CardLayoutSettingsItem,
        page: Int,
        pageSize: Int
    ) = cardsRepository.getFavoriteCards(
        types = contentTypes,
        layoutSettings = layoutSettings,
        offset = page * pageSize,
        limit = pageSize
    )

    suspend fun loadRecommendationCards(
        contentTypes: List<ContentType>,
        context: String,
        layoutSettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int
    ) = cardsRepository.getRecommendationCards(
        types = contentTypes,
        context = context,
        layoutSettings = layoutSettings,
        offset = offset,
        limit = limit
    )

    /**
     * Same repository query as loadCardsWithFilter; internalLimit becomes the limit.
     */
    suspend fun loadCollectionCardsPage(
        productId: String,
        contentTypes: List<ContentType>,
        cardsLayoutSettings: CardLayoutSettingsItem,
        internalLimit: Int,
        offset: Int
    ) = cardsRepository.getProductCards(
        productId = productId,
        types = contentTypes,
        layoutSettings = cardsLayoutSettings,
        offset = offset,
        limit = internalLimit
    )

    /**
     * The collection id is sent as the product id.
     */
    suspend fun loadCardsWithFilter(
        collectionId: String,
        contentTypes: List<ContentType>,
        cardLayoutSettingsItem: CardLayoutSettingsItem,
        offset: Int,
        limit: Int
    ) = cardsRepository.getProductCards(
        productId = collectionId,
        types = contentTypes,
        layoutSettings = cardLayoutSettingsItem,
        offset = offset,
        limit = limit
    )

    suspend fun loadPersonCardsPage(
        personId: String,
        contentTypes: List<ContentType>,
        sourceScreen: String,
        cardsDisplaySettings: CardLayoutSettingsItem,
        offset: Int,
        limit: Int
    ) = cardsRepository.getPersonCards(
        personId = personId,
        types = contentTypes,
        cardConfigScreen = sourceScreen,
        layoutSettings = cardsDisplaySettings,
        offset = offset,
        limit = limit
    )

    /**
     * dataSourceId defaults to the collection id inside params; updateCacheInterval is passed on
     * unchanged as a TTL in seconds, null included.
     */
    suspend fun loadCardsForCollection(
        params: CardsParams.ParamsForCollection,
        layoutSettingsItem: CardLayoutSettingsItem,
        dataSourceId: String = params.collectionId,
        updateCacheInterval: Int? = null,
        allowNetwork: Boolean = true
    ) = cardsRepository.getCardCollectionItems(
        collection = params,
        layoutSettings = layoutSettingsItem,
        collectionId = dataSourceId,
        cacheTtlSeconds = updateCacheInterval,
        allowNetwork = allowNetwork
    )

    suspend fun loadCardMutations(
        channelIds: Set<String>,
        currentTime: Long,
        cardsContext: CardsContext
    ): Map<String, CardMutationsWithInterval> {
        return when {
            // An empty id set returns at once, touching neither the repository nor the cache.
            channelIds.isEmpty() -> {
                emptyMap()
            }

            else -> {
                // The result holds placeholder entries for ids with no mutations, and these are
                // cached too, so getCachedMutations keeps reporting those ids until the window end
                // comes within 30 seconds.
                val mutations = loadMutationsForCardsAndTime(channelIds, currentTime, cardsContext)
                mutex.withLock {
                    cachedMutations.putAll(mutations)
                }
                mutations
            }
        }
    }

    /**
     * Uses the default Calendar time zone; every call in this class passes roundDown = true.
     */
    private fun toQuarterHourMillis(timeMillis: Long, roundDown: Boolean): Long {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = timeMillis
        }
        return roundToQuarterHour(calendar, roundDown)
    }

    private suspend fun loadMutationsForCardsAndTime(
        channelIds: Set<String>,
        currentTime: Long,
        cardsContext: CardsContext
    ): Map<String, CardMutationsWithInterval> {
        // Both ends round down. For now = 10:07, start is 10:00 and end is 11:00,
        // so the window covers the current time.
        val startAt = toQuarterHourMillis(currentTime, roundDown = true)
        val endAt = toQuarterHourMillis(currentTime + TimeUnit.HOURS.toMillis(1), roundDown =  true)

        val interval = Interval(startAt, endAt)
        // batchSize equals the number of ids, so one page can hold every requested card; only the
        // first page is read.
        val mutations: List<CardMutation> = requestMutations(
            channelIds,
            Date(startAt),
            Date(endAt),
            cardsContext.toMap(),
            channelIds.size
        )

        val result = HashMap<String, CardMutationsWithInterval>()
        for (mutation in mutations) {
            // With states, the interval runs from the first state's start to the last state's end:
            // states 10:00–10:30 and 10:30–11:15 give 10:00–11:15, which can reach past the
            // request window.
            val cardStateInterval = if (mutation.states.isEmpty()) {
                interval
            } else {
                val firstMutation = mutation.states.first()
                val lastMutation = mutation.states.last()
                Interval(firstMutation.startAt.time, lastMutation.endAt.time)
            }

            // If the response repeats a card id, the later entry replaces the earlier one; ids
            // that were not requested are kept.
            result[mutation.cardId] = CardMutationsWithInterval(
                interval = cardStateInterval,
                cardMutations = mutation.states
            )
        }
        // Each requested id missing from the response gets an empty placeholder over the window,
        // so the map covers every requested id.
        channelIds.forEach { channelId ->
            if (result.contains(channelId).not()) {
                result[channelId] = CardMutationsWithInterval(
                    interval = interval,
                    cardMutations = emptyList()
                )
            }
        }
        return result
    }

    // Moves the minute to a 15-minute boundary (down or up) and clears the seconds.
    private fun roundToQuarterHour(cal: Calendar, roundDown: Boolean): Long {
        val minute = cal.get(Calendar.MINUTE)
        // Integer division does the rounding: minute 7 gives 0 rounding down and (7+14)/15*15 = 15
        // rounding up; minute 50 rounding up gives 60, which a lenient Calendar carries into the
        // next hour.
        val roundedMinute = (minute + (if (roundDown) 0 else 14)) / 15 * 15
        cal.set(Calendar.MINUTE, roundedMinute)
        cal.set(Calendar.SECOND, 0)
        return cal.timeInMillis
    }

    private suspend fun requestMutations(
        cardIds: Set<String>,
        from: Date,
        to: Date,
        params: Map<String, String>,
        batchSize: Int
    ): List<CardMutation> {
        val paginationFlow = cardsRepository.getCardMutations(params, cardIds, from, to, batchSize)
        // Only the first emission is used. An empty flow makes first() throw
        // NoSuchElementException, and a Failure is rethrown as ResultFailureException, so callers
        // get either a list or an exception.
        return when (val firstResult = paginationFlow.first()) {
            is Result.Success -> {
                firstResult.data
            }
            is Result.Failure -> {
                throw ResultFailureException(firstResult)
            }
        }
    }

    suspend fun loadTvCardMutations(
        cardsIds: Set<String>,
        timestamp: Long,
        context: CardsContext
    ): List<CardItem> {
        val channelIds = cardsIds
        val currentTime = timestamp
        val cardsContext = context
        // Evicts under its own lock, which is released before getCachedMutations locks again.
        mutex.withLock { evictExpiredMutations(currentTime) }
        // The window starts one quarter hour earlier than in loadMutationsForCardsAndTime: now
        // 10:07 gives 9:52, rounded down to 9:45, and the end 11:07 rounds to 11:00.
        val startAt = toQuarterHourMillis(currentTime - CACHE_WINDOW_MILLIS, roundDown = true)
        val endAt = toQuarterHourMillis(currentTime + TimeUnit.HOURS.toMillis(1), roundDown = true)
        val fullInterval = Interval(startAt, endAt)

        val cardStates = mutableListOf<CardMutationStates>()
        val cachedMap = getCachedMutations(channelIds, currentTime)
        val cachedChannelIds = cachedMap.keys
        // Only ids with no cache entry are requested, whether never loaded, evicted, or missing
        // from an earlier response.
        val missingChannelIds = channelIds.filter { it !in cachedChannelIds }

        if (cachedMap.isNotEmpty()) {
            // Cached states are gathered in the order of channelIds.
            channelIds.forEach { channeId ->
                val cachedCardMutations = cachedMap[channeId]?.cardMutations.orEmpty()
                cardStates.addAll(cachedCardMutations)
            }
        }
        if (missingChannelIds.isNotEmpty()) {
            val requestedMutations = requestMutations(
                missingChannelIds.toSet(),
                Date(startAt),
                Date(endAt),
                cardsContext.toMap(),
                missingChannelIds.size
            )
            // Unlike loadMutationsForCardsAndTime, no placeholder is stored for ids absent from
            // the response, so those ids are requested again on every call.
            val result = HashMap<String, CardMutationsWithInterval>()
            for (mutation in requestedMutations) {
                val cardStateInterval = if (mutation.states.isEmpty()) {
                    fullInterval
                } else {
                    val firstMutation = mutation.states.first()
                    val lastMutation = mutation.states.last()
                    Interval(firstMutation.startAt.time, lastMutation.endAt.time)
                }
                result[mutation.cardId] = CardMutationsWithInterval(
                    interval = cardStateInterval,
                    cardMutations = mutation.states
                )
            }
            mutex.withLock {
                cachedMutations.putAll(result)
            }
            // Response entries for ids that were not asked for are cached above but not returned.
            requestedMutations.forEach { cardMutation ->
                if (missingChannelIds.contains(cardMutation.cardId)) {
                    cardStates.addAll(cardMutation.states)
                }
            }
        }
        // States starting at or before the epoch are dropped before either selection.
        val cardStatesWithPositiveStartTime = cardStates.filter { it.startAt.time > 0 }
        // Both bounds are inclusive: a state ending exactly at currentTime still counts as active.
        val actualMutations = cardStatesWithPositiveStartTime.filter { mutation ->
            currentTime in mutation.startAt.time..mutation.endAt.time
        }

        val channelIdsWithActualMutations = actualMutations.map { it.card.id }.toSet()
        // Cards with an active state get no future entry. For the rest, only the earliest state
        // starting after now is kept, and it is marked FUTURE on a copy of its card; groupBy never
        // yields an empty group, so mapNotNull drops nothing.
        val futureMutations = cardStatesWithPositiveStartTime
            .filter { mutation ->
                mutation.card.id !in channelIdsWithActualMutations && mutation.startAt.time > currentTime
            }
            .groupBy { it.card.id }
            .mapNotNull {
                it.value.minByOrNull { item -> item.startAt.time }
            }
            .map {
                it.copy(
                    card = it.card.copy(
                        modificationType = ModificationCardItemType.FUTURE
                    )
                )
            }
        // Active cards come first, then upcoming ones; a card with several active states appears
        // once per state.
        return actualMutations.plus(futureMutations).map { it.card }
    }

    companion object {
        /**
         * 15 minutes, or 900,000 ms, subtracted from now before the TV window start is rounded.
         */
        private val CACHE_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(15)
    }
}
