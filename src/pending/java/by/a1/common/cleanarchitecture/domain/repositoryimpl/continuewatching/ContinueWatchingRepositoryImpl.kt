/*
 * Keeps a per-session continue-watching snapshot. It loads every page of cards and replaces their
 * progress with server values from a short-lived cache. Episode cards are keyed under their
 * series, and the session's stored progress entries in the data source are replaced. The stored
 * entries are then published through two state flows: a map of availability entries reachable by
 * card identity and resolved identity, and a set of identities to exclude. A session change clears
 * caches and state and launches a background refresh. Reloads take a per-session snapshot mutex
 * first and the shared data-source mutex inside it.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.continuewatching

import by.a1.common.cleanarchitecture.data.db.continuewatching.ContinueWatchingDao
import by.a1.common.cleanarchitecture.data.db.continuewatching.ProgressEntry
import by.a1.common.api.auth.SessionRepository
import by.a1.common.cleanarchitecture.data.repository.card.CardsRepository
import by.a1.common.cleanarchitecture.data.repository.continuewatching.ContinueWatchingRepository
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.continuewatching.AvailabilityEntry
import by.a1.common.cleanarchitecture.domain.model.continuewatching.ContinueWatchingRequest
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import by.a1.common.cleanarchitecture.network.result.Result.Success
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.Progress
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.watchprogress.WatchProgressRepository
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import toothpick.InjectConstructor

/**
 * Collaborators are injected; scope runs the background refresh launched on each session change.
 */
@InjectConstructor
class ContinueWatchingRepositoryImpl constructor(
    private val cardsRepository: CardsRepository,
    private val seriesRepository: SeriesRepository,
    private val watchProgressRepository: WatchProgressRepository,
    private val sessionRepository: SessionRepository,
    private val dao: ContinueWatchingDao,
    val repositoryScope: CoroutineScope,
) : ContinueWatchingRepository {

    // ==================== State ====================

    companion object {
        /**
         * Caps the paging loop in loadAllCards at 20 requests, whatever total the server reports.
         */
        private const val MAX_PAGES = 20
        /**
         * Ten minutes, 600,000 ms: how long a fetched progress value is served from
         * timedValueCache before it is queried again.
         */
        private const val PROGRESS_CACHE_TTL_MS = 10 * 60 * 1000L
        /**
         * Added to each new entry's index, so the first stored card gets sortOrder 1000, the next
         * 1001.
         */
        private const val SORT_ORDER_OFFSET = 1_000
        /**
         * Used alone by refreshServerSnapshot and always first in onContentWatched; its content
         * types decide which stored entries are read back as existing ones.
         */
        val defaultRequest = ContinueWatchingRequest(
            contentTypes = listOf(ContentType.MOVIES, ContentType.SERIES),
            layoutSettings = CardLayoutSettingsItem("android_tv_watch_next", CardLayoutType.HORIZONTAL, false),
            offset = 0,
            count = 50,
        )
        /**
         * Every load fetches cards of all three types, and replaceEntries always receives all
         * three server strings, whatever the request asked for.
         */
        private val allContentTypes = listOf(ContentType.MOVIES, ContentType.SERIES, ContentType.EPISODES)
    }
    /**
     * Null means no session: onContentWatched and deleteProgressEntry then return early. It is
     * compared again after loads so another session's entries are not published.
     */
    private val currentSessionId = MutableStateFlow<String?>(null)
    /**
     * Each published entry is reachable under its card identity and, when set, its resolved
     * identity.
     */
    private val continueWatchingState = MutableStateFlow<Map<ContentIdentity, AvailabilityEntry>>(emptyMap())
    /**
     * Holds both the stored key identity and the card identity of every stored entry.
     */
    private val excludedIdentitiesState = MutableStateFlow<Set<ContentIdentity>>(emptySet())
    /**
     * Cancelled in onSessionChanged before a new refresh is launched.
     */
    var refreshJob: Job? = null
    /**
     * Keyed by content id; a value may be null when the server returned nothing for that id, which
     * still counts as cached until it expires.
     */
    val timedValueCache = ConcurrentHashMap<String, TimedValue>()
    /**
     * Its values are reloaded after defaultRequest in onContentWatched.
     */
    val requests = ConcurrentHashMap<String, ContinueWatchingRequest>()
    private val cacheByKey = ConcurrentHashMap<Any, Any>()
    /**
     * One mutex per session, keyed "sessionId:server_snapshot", created on first use and held
     * around a whole loadSnapshotCards call.
     */
    private val snapshotMutexes = ConcurrentHashMap<String, Mutex>()
    /**
     * Guards every read and write of dao; it is always taken inside a snapshot mutex, never around
     * one.
     */
    private val mutex = Mutex()

    /**
     * Episode cards are stored under their series key, so asking for series or episodes reads both
     * "episodes" and "series" entries; the set drops duplicates, and a movies-only request reads
     * only the movies string.
     */
    private fun contentTypeKeys(request: ContinueWatchingRequest): List<String> =
        buildSet {
            request.contentTypes.forEach { add(it.key) }
            if (request.contentTypes.contains(ContentType.EPISODES) ||
                request.contentTypes.contains(ContentType.SERIES)
            ) {
                add("episodes")
                add("series")
            }
        }.toList()

    /**
     * Uses the stored key, which for an episode card may be its series, not the card.
     */
    private fun ProgressEntry.toIdentity(): ContentIdentity =
        ContentIdentity(contentId, ContentType.castFromString(contentType))

    /**
     * Picks the storage key in this order: the caller's series for the just-watched episode, a
     * looked-up series for any episode, the newest stored series entry saved for that episode
     * card, else the card's own type and id.
     */
    private fun resolveItemKey(
        item: CardItem,
        entries: Map<Pair<String, String>, ProgressEntry>,
        seriesByEpisodeId: Map<String, ContentIdentity>,
        episodeIdentity: ContentIdentity?,
        seriesIdentity: ContentIdentity?,
    ): Pair<String, String> {
        val key = Pair(item.contentIdentity.type.key, item.contentIdentity.id)

        // The caller's series overrides any lookup, so a resumed episode always lands on the
        // content being resumed.
        if (item.contentIdentity == episodeIdentity && seriesIdentity != null) {
            return Pair(seriesIdentity.type.key, seriesIdentity.id)
        }

        // Non-episode cards always keep their own key.
        if (item.contentIdentity.type == ContentType.EPISODES) {
            seriesByEpisodeId[item.contentIdentity.id]?.let { series ->
                return Pair(series.type.key, series.id)
            }

            // Fall back to the most recent stored entry that was saved for this episode card
            entries.values
                .asSequence()
                .filter { it.contentType == ContentType.SERIES.key }
                .filter { it.cardId == item.contentIdentity.id }
                .maxByOrNull { it.updatedAt }
                ?.let { seriesEntry ->
                    return Pair(seriesEntry.contentType, seriesEntry.contentId)
                }
        }

        return key
    }

    private fun findLatestEntry(byIdentity: Map<ContentIdentity, AvailabilityEntry>, identity: ContentIdentity): AvailabilityEntry? {
        byIdentity[identity]?.let { return it }

        return byIdentity.values
            .filter { it.identity == identity || it.resolvedIdentity == identity }
            .maxByOrNull { it.updatedAt }
    }


    // Progress may be stored either as a fraction or as a percentage
    private fun CardItem.getProgressFraction(): Float? {
        val progress = progress
        // Only static progress gives a fraction; other kinds give null, count as unfinished and
        // are stored without progress.
        if (progress is Progress.Static) {
            val percent = progress.progressPercent
            // 45 becomes 0.45 while 0.45 stays; exactly 1 is taken as a fraction, so it counts as
            // fully watched.
            return if (percent > 1f) percent / 100f else percent
        }
        return null
    }

    private fun CardItem.toEntity(
        sessionId: String,
        index: Int,
        updatedAt: Long,
        contentType: String,
        contentId: String,
        cardId: String,
        cardType: String,
    ): ProgressEntry {
        // Position is fraction times duration: 0.25 and 3600 s give 3,600,000 ms duration and
        // 900,000 ms position; either missing leaves it null.
        val fraction = getProgressFraction()
        val durationMs = duration?.let {
            it * 1_000L
        }
        return ProgressEntry(
            sessionId = sessionId,
            contentId = contentId,
            contentType = contentType,
            cardId = cardId,
            cardType = cardType,
            title = title,
            subtitle = subtitle,
            progressPosition = durationMs?.let { fraction?.let { f -> (f * it).toLong() } },
            progressDuration = durationMs,
            progress = fraction,
            updatedAt = updatedAt,
            sortOrder = index + SORT_ORDER_OFFSET,
        )
    }

    // ==================== Progress cache ====================

    private suspend fun getProgressMap(ids: List<String>): Map<String, Int> {
        // With no authorization or no ids the cache is not touched and cards keep their own
        // progress.
        if (!sessionRepository.hasSession() || ids.isEmpty()) {
            return emptyMap()
        }
        val now = System.currentTimeMillis()
        // An id is missing when it has no cache entry or its entry expired at now.
        val missing = ids.filter { id ->
            val cached = timedValueCache[id]
            cached == null || cached.expiresAt <= now
        }
        if (missing.isNotEmpty()) {
            // On failure fall back to whatever is cached, expired or not
            val progresses = queryProgress(missing)
                ?: return ids.mapNotNull { id -> timedValueCache[id]?.value?.let { id to it } }.toMap()
            // Watched content counts as 100; loadSnapshotCards divides these values by 100, so
            // they are percentages.
            val progressById = progresses
            val expiresAt = now + PROGRESS_CACHE_TTL_MS
            // Every missing id gets the same expiry, including ids absent from the response, whose
            // value is null.
            timedValueCache.putAll(missing.associateWith { TimedValue(progressById[it], expiresAt) })
        }
        // Expiry is checked again against a fresh clock, and null values drop out of the result.
        return ids.mapNotNull { id ->
            timedValueCache[id]
                ?.let { cached -> cached.value.takeIf { cached.expiresAt > System.currentTimeMillis() } }
                ?.let { id to it }
        }.toMap()
    }

    private suspend fun queryProgress(ids: List<String>): Map<String, Int>? {
        // Cancellation is rethrown so a cancelled refresh stops; any other exception gives null,
        // which getProgressMap treats as failure.
        return try {
            watchProgressRepository.observeProgresses(ids).first()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The series an episode belongs to, or null when the lookup fails.
     */
    private suspend fun getSeriesIdentity(episode: ContentIdentity): ContentIdentity? {
        return try {
            ContentIdentity.series(seriesRepository.getEpisodeWithSeriesInfo(episode).seriesId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    // ==================== Cards ====================

    private suspend fun loadAllCards(request: ContinueWatchingRequest): List<CardItem>? {
        val cards = ArrayList<CardItem>()
        // Pages hold at least 100 cards: a count of 50 still asks for 100.
        val limit = max(request.count, 100)
        var offset = 0
        repeat(MAX_PAGES) {
            // Takes the first emission; a Failure on any page drops the pages already read and
            // returns null, so stored entries stay as they are.
            when (val response = cardsRepository.getContinueWatchingCards(request.contentTypes, request.layoutSettings, offset, limit).first()) {
                is Failure -> return null
                is Success -> {
                    val items = response.data
                    cards.addAll(items)
                    val pagination = response.pagination
                    val count = pagination?.count ?: items.size
                    // Uses the server's offset when given: offset 0, count 100 and total 230 lead
                    // to 100, then 200, then 300, which ends the loop.
                    val nextOffset = (pagination?.offset ?: offset) + count
                    // Without pagination only a short page ends the loop, so a page of exactly
                    // limit items triggers one more request.
                    val isLastPage = if (pagination != null) nextOffset >= pagination.total else items.size < limit
                    // A zero count stops the loop instead of asking for the same offset again.
                    if (isLastPage || count <= 0) {
                        return cards
                    }
                    offset = nextOffset
                }
            }
        }
        // Reached only after MAX_PAGES pages without a last page; the cards read so far are used.
        return cards
    }

    private suspend fun loadSnapshotCards(
        sessionId: String,
        request: ContinueWatchingRequest,
        seriesIdentity: ContentIdentity?,
        episodeIdentity: ContentIdentity?,
    ) {
        // A failed load returns before the mutex, so nothing is written or published.
        val cards = loadAllCards(request.copy(contentTypes = allContentTypes)) ?: return
        val progressById = getProgressMap(cards.map { it.contentIdentity.id })
        val cardsWithProgress = cards.map { item ->
            val percent = progressById[item.contentIdentity.id]
            // Server percentages become fractions: 40 gives 0.4, and 100 gives 1, which marks the
            // card finished.
            if (percent != null) item.copy(progress = Progress.Static(percent / 100f)) else item
        }
        val typeKeys = contentTypeKeys(request)
        val storedTypes = allContentTypes.map { it.key }

        mutex.withLock {
            // Existing entries are keyed by stored type and id; for a duplicate key the later
            // entry wins.
            val entries = dao.entries(sessionId)
                .filter { it.contentType in typeKeys }
                .associateBy { Pair(it.contentType, it.contentId) }
            // Series lookups run concurrently, only for episode cards no stored entry already
            // refers to; lookups returning null are dropped.
            val seriesByEpisodeId = coroutineScope {
                cardsWithProgress
                    .filter { item -> item.contentIdentity.type == ContentType.EPISODES && entries.values.none { it.cardId == item.contentIdentity.id } }
                    .map { item -> async { getSeriesIdentity(item.contentIdentity)?.let { item.contentIdentity.id to it } } }
                    .awaitAll()
                    .filterNotNull()
                    .toMap()
            }
            // All new entries share one timestamp.
            val now = System.currentTimeMillis()

            // Fully watched cards are not stored; their keys must not be preserved either
            val finishedKeys = cardsWithProgress
                .filter { item -> item.getProgressFraction().let { it != null && it >= 1f } }
                .map { resolveItemKey(it, entries, seriesByEpisodeId, episodeIdentity, seriesIdentity) }
                .toSet()
            // The index counts only unfinished cards, so sortOrder follows server order among
            // stored ones.
            val newEntries = cardsWithProgress
                .filterNot { item -> item.getProgressFraction().let { it != null && it >= 1f } }
                .mapIndexed { index, item ->
                    val (contentType, contentId) = resolveItemKey(item, entries, seriesByEpisodeId, episodeIdentity, seriesIdentity)
                    item.toEntity(sessionId, index, now, contentType, contentId, item.contentIdentity.id, item.contentIdentity.type.key)
                }
            val newKeys = newEntries.map { Pair(it.contentType, it.contentId) }.toSet()

            // Keep the stored entry of the resumed content if the server no longer returns it
            val preservedEntry = seriesIdentity
                ?.let { Pair(it.type.key, it.id) }
                ?.takeUnless { it in newKeys || it in finishedKeys }
                ?.let { key ->
                    entries[key] ?: entries.values.firstOrNull {
                        // With no entry under the series key, the entry saved for the watched
                        // episode card is kept instead.
                        it.cardId == episodeIdentity?.id && it.cardType == episodeIdentity?.type?.key
                    }
                }

            // The preserved entry goes first and keeps its old timestamp and sortOrder.
            dao.replaceEntries(sessionId, storedTypes, listOfNotNull(preservedEntry) + newEntries)

            // Skipped when the session changed during the load.
            if (currentSessionId.value == sessionId) {
                publishSnapshot(dao.entries(sessionId))
            }
        }
    }

    // ==================== Public API ====================

    suspend fun onContentWatched(
        identity: ContentIdentity,
        resumeIdentity: ContentIdentity?,
    ) {
        val sessionId = currentSessionId.value ?: return
        // Returning null removes the watched id's cached progress so the reload queries it again.
        timedValueCache.computeIfPresent(identity.id) { _, _ -> null }
        // The resumed content, when given, is passed as the series identity and the watched item
        // as the episode identity.
        val target = resumeIdentity ?: identity
        // All requests share the same snapshot key, so only the first one is reloaded
        val requests = (listOf(defaultRequest) + this.requests.values).distinctBy { "server_snapshot" }
        for (request in requests) {
            // Shares the per-session mutex with refreshServerSnapshot, so the two reloads never
            // interleave.
            val mutex = snapshotMutexes.getOrPut("$sessionId:server_snapshot") { Mutex() }
            mutex.withLock {
                loadSnapshotCards(sessionId, request, target, identity)
            }
        }
    }

    suspend fun deleteProgressEntry(
        identity: ContentIdentity,
    ) {
        val sessionId = currentSessionId.value ?: return
        // Taken under the data-source mutex so it cannot interleave with an entry replacement.
        mutex.withLock {
            dao.deleteEntry(sessionId, identity.id, identity.type.key, System.currentTimeMillis())
            if (currentSessionId.value == sessionId) {
                publishSnapshot(dao.entries(sessionId))
            }
        }
    }

    // ==================== Session ====================

    fun onSessionChanged(sessionId: String?) {
        // A repeated id leaves state and cache as they are and starts no refresh.
        if (currentSessionId.value == sessionId) {
            return
        }

        // The old refresh is cancelled and state cleared before the new id is set, so nothing from
        // the previous session shows under the new one.
        refreshJob?.cancel()
        timedValueCache.clear()
        continueWatchingState.value = emptyMap()
        excludedIdentitiesState.value = emptySet()
        currentSessionId.value = sessionId
        if (sessionId != null) {
            // A null session only clears state.
            refreshJob = repositoryScope.launch { refreshServerSnapshot() }
        }
    }

    // ==================== Warmup ====================

    suspend fun refreshServerSnapshot() {
        val sessionId = currentSessionId.value ?: return
        val request = defaultRequest
        val mutex = snapshotMutexes.getOrPut("$sessionId:server_snapshot") { Mutex() }

        mutex.withLock {
            loadSnapshotCards(sessionId, request, null, null)
        }

        // Publishes even when the load returned early, so entries stored earlier still appear; it
        // is skipped if the session changed meanwhile.
        this.mutex.withLock {
            if (currentSessionId.value != sessionId) {
                return
            }

            publishSnapshot(dao.entries(sessionId))
        }
    }

    /**
     * Reloads the snapshot for a block's request, under the same per-session mutex as the refresh.
     */
    suspend fun sendServerSnapshot(request: ContinueWatchingRequest) {
        val sessionId = currentSessionId.value ?: return
        val mutex = snapshotMutexes.getOrPut("$sessionId:server_snapshot") { Mutex() }
        mutex.withLock {
            loadSnapshotCards(sessionId, request, null, null)
        }
    }

    private fun publishSnapshot(entries: List<ProgressEntry>) {
        excludedIdentitiesState.value = entries.flatMap { entry ->
            listOf(entry.toIdentity(), ContentIdentity(entry.cardId, ContentType.castFromString(entry.cardType)))
        }.toSet()
        // Entries without progress are left out of the map but still added to the excluded set.
        continueWatchingState.value = indexByIdentity(entries.mapNotNull { it.toAvailabilityEntry() })
    }

    private fun ProgressEntry.toAvailabilityEntry(): AvailabilityEntry? {
        // With neither position nor fraction there is nothing to resume.
        if (progressPosition == null && progress == null) return null

        val resolved = toIdentity()
        val cardIdentity = ContentIdentity(cardId, ContentType.castFromString(cardType))
        // Set only when the stored key differs from the card, such as an episode stored under its
        // series.
        val resolvedIdentity = resolved.takeUnless { it == cardIdentity }

        return AvailabilityEntry(
            identity = cardIdentity,
            resolvedIdentity = resolvedIdentity,
            position = progressPosition ?: 0L,
            duration = progressDuration,
            progress = progress,
            updatedAt = updatedAt,
        )
    }

    // Each identity points to its most recently updated entry
    private fun indexByIdentity(entries: List<AvailabilityEntry>): Map<ContentIdentity, AvailabilityEntry> =
        buildMap {
            entries.forEach { entry ->
                listOfNotNull(entry.resolvedIdentity, entry.identity).forEach { identity ->
                    val existing = this[identity]
                    // With equal timestamps the later entry in the list replaces the earlier one.
                    if (existing == null || existing.updatedAt <= entry.updatedAt) {
                        this[identity] = entry
                    }
                }
            }
        }
}
