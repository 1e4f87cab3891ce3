/*
 * Loads a series' metadata, then the episode lists of its seasons, and publishes each step as an
 * immutable state snapshot through emit. Every caller first passes through ensureCurrentMetadata,
 * which installs metadata for the present auth scope. Then ensureSeasonForMetadata serves a season
 * from the cache, joins an in-flight load for it, or starts a new one. All shared maps, the
 * in-flight requests and the state are read and replaced only under one mutex. The lazy deferreds
 * are started and awaited outside it. Whenever the scope returned by captureAuthScope changes,
 * cached data is dropped and loads are retried.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.series.SeasonLoadState
import by.a1.common.content.series.SeriesAuthChangedException
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeasonHeaderItem
import by.a1.common.content.series.items.SeriesDetailsCacheItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Загружает метаданные сериала и эпизоды сезонов, привязывая результаты к текущей области авторизации
 */
internal class DownloadSeriesSeasonCoordinator(
    private val scope: CoroutineScope,
    private val loadMetadata: suspend (Any) -> SeriesDetailsCacheItem,
    private val captureAuthScope: () -> Any,
    private val loadSeason: suspend (SeriesDetailsCacheItem, SeasonHeaderItem, Any) -> List<EpisodeInSeriesItem>,
    private val emit: (DownloadSeriesContentState) -> Unit,
    private val onMetadataError: (Throwable) -> Unit = {},
    private val logFailure: (Throwable) -> Unit = {},
    private val clear: () -> Unit = {},
) {

    // Adapter for callers without auth scopes: captureAuthScope is {} and returns Unit every time,
    // so every scope comparison succeeds and the scope-change retries never fire.
    constructor(
        scope: CoroutineScope,
        loadMetadata: suspend () -> SeriesDetailsCacheItem,
        loadSeason: suspend (SeriesDetailsCacheItem, SeasonHeaderItem) -> List<EpisodeInSeriesItem>,
        emit: (DownloadSeriesContentState) -> Unit,
        onMetadataError: (Throwable) -> Unit = {},
        logFailure: (Throwable) -> Unit = {},
    ) : this(
        scope = scope,
        loadMetadata = { _ -> loadMetadata() },
        captureAuthScope = {},
        loadSeason = { metadata, season, _ -> loadSeason(metadata, season) },
        emit = emit,
        onMetadataError = onMetadataError,
        logFailure = logFailure,
    )

    // Guards requests, metadataRequest, metadataRequestGeneration and state; any code touching
    // them must hold it.
    private val mutex = Mutex()
    // In-flight season loads keyed by season id, with at most one per season, each tagged with the
    // auth scope it was started for.
    private val requests = mutableMapOf<String, SeasonRequest>()
    private var metadataRequest: MetadataRequest? = null
    // Only ever incremented, so each metadata request gets a distinct number that the installed
    // state records.
    private var metadataRequestGeneration = 0L
    private var initialLoadJob: Job? = null

    private var state: DownloadSeriesContentState? = null

    // Runs at most once per instance, because initialLoadJob is never reset, even after the job
    // ends.
    fun loadInitial() {
        if (initialLoadJob != null) return
        initialLoadJob = scope.launch {
            // An auth change during the load restarts the whole load. Any other failure ends the
            // job quietly, since ensureCurrentMetadata and ensureSeasonForMetadata have already
            // logged it and set error state.
            while (true) {
                try {
                    // A null seasonId selects the first season listed in the metadata.
                    ensureSeasonWithAuthScopeInternal(seasonId = null)
                    return@launch
                } catch (_: SeriesAuthChangedException) {
                    continue
                } catch (cancellation: CancellationException) {
                    if (!isActive) throw cancellation
                    continue
                } catch (_: Throwable) {
                    return@launch
                }
            }
        }
    }

    fun requestSeason(seasonId: String) {
        // Fire-and-forget: runCatching captures every throwable, so the caller only sees the
        // result through emit.
        scope.launch { runCatching { ensureSeason(seasonId) } }
    }

    suspend fun ensureSeason(seasonId: String): List<EpisodeInSeriesItem> =
        ensureSeasonWithAuthScope(seasonId).episodes

    suspend fun ensureSeasonWithAuthScope(seasonId: String): ScopedSeasonEpisodes {
        return ensureSeasonWithAuthScopeInternal(seasonId)
    }

    // Repeats until metadata and a season result are both valid for the current scope. A null from
    // ensureSeasonForMetadata means the scope or state moved underneath it, so the metadata is
    // fetched again.
    private suspend fun ensureSeasonWithAuthScopeInternal(seasonId: String?): ScopedSeasonEpisodes {
        while (true) {
            val metadata = ensureCurrentMetadata()
            if (metadata.authScope != captureAuthScope()) continue
            ensureSeasonForMetadata(seasonId, metadata)?.let { return it }
        }
    }

    private suspend fun ensureSeasonForMetadata(
        seasonId: String?,
        scopedMetadata: ScopedMetadata,
    ): ScopedSeasonEpisodes? {
        // The scope is read once on entry. The cache hit, the request tag and the returned result
        // all use this snapshot.
        val authScopeAtEntry = captureAuthScope()
        if (authScopeAtEntry != scopedMetadata.authScope) return null
        // A series with no seasons and no requested id returns an empty list rather than failing.
        val resolvedSeasonId = seasonId
            ?: scopedMetadata.metadata.seasons.firstOrNull()?.id
            ?: return ScopedSeasonEpisodes(emptyList(), authScopeAtEntry)
        val request = mutex.withLock {
            val current = state ?: return null
            if (current.metadataAuthScope != authScopeAtEntry) return null
            // A cached list counts only if it was loaded under the same scope as now.
            current.episodesBySeasonId[resolvedSeasonId]?.let {
                if (current.loadedAuthScopesBySeasonId[resolvedSeasonId] == authScopeAtEntry) {
                    return ScopedSeasonEpisodes(it, authScopeAtEntry)
                }
            }
            val existing = requests[resolvedSeasonId]
            // Concurrent callers for the same season and scope share one deferred instead of
            // loading twice.
            if (existing != null && existing.authScope == authScopeAtEntry) {
                existing
            } else {
                existing?.deferred?.cancel()
                if (existing != null) requests.remove(resolvedSeasonId)
                val season = current.metadata.seasons.firstOrNull { it.id == resolvedSeasonId }
                // Throws IllegalArgumentException for an id absent from the current metadata.
                requireNotNull(season) { "Unknown season $resolvedSeasonId" }
                // LAZY start keeps the network load from beginning inside the mutex. The body
                // turns failures into a Result, so await itself throws only on cancellation.
                val deferred = scope.async(start = CoroutineStart.LAZY) {
                    try {
                        val episodes = loadSeason(current.metadata, season, authScopeAtEntry)
                        // A scope change during the load becomes a failure, which the loadInitial
                        // loop treats as a retry.
                        if (authScopeAtEntry != captureAuthScope()) throw SeriesAuthChangedException()
                        Result.success(ScopedSeasonEpisodes(episodes, authScopeAtEntry))
                    } catch (cancellation: CancellationException) {
                        throw cancellation
                    } catch (failure: Throwable) {
                        Result.failure<ScopedSeasonEpisodes>(failure)
                    }
                }
                // Registers the request and publishes Loading for this season, dropping any
                // episodes and scope recorded for it.
                SeasonRequest(authScopeAtEntry, deferred)
                    .also { requests[resolvedSeasonId] = it }
                    .also { _ ->
                        current.copy(
                            episodesBySeasonId = current.episodesBySeasonId - resolvedSeasonId,
                            seasonLoadStates = current.seasonLoadStates +
                                (resolvedSeasonId to SeasonLoadState.Loading),
                            loadedAuthScopesBySeasonId = current.loadedAuthScopesBySeasonId -
                                resolvedSeasonId,
                        ).also {
                            emit(it)
                            state = it
                        }
                    }
            }
        }

        // Starting an already started deferred is a no-op, so every sharer may call it.
        request.deferred.start()
        try {
            val result = request.deferred.await().getOrThrow()
            mutex.withLock {
                // Identity check: only the request still registered may write results. A request
                // that was replaced or cleared meanwhile returns its episodes without touching
                // state.
                if (requests[resolvedSeasonId] === request) {
                    requests.remove(resolvedSeasonId)
                    state = state?.copy(
                        episodesBySeasonId = state!!.episodesBySeasonId +
                            (resolvedSeasonId to result.episodes),
                        seasonLoadStates = state!!.seasonLoadStates +
                            (resolvedSeasonId to SeasonLoadState.Loaded),
                        loadedAuthScopesBySeasonId = state!!.loadedAuthScopesBySeasonId +
                            (resolvedSeasonId to result.authScope),
                    )?.also {
                        emit(it)
                    }
                }
            }
            return result
        } catch (cancellation: CancellationException) {
            mutex.withLock {
                // One caller's cancellation leaves a shared deferred registered for the others.
                // The entry is removed only if the deferred itself was cancelled.
                if (requests[resolvedSeasonId] === request && request.deferred.isCancelled) {
                    requests.remove(resolvedSeasonId)
                }
            }
            throw cancellation
        } catch (failure: Throwable) {
            // Load failures, including the scope-change exception, are logged, marked as an Error
            // state for the season and rethrown.
            logFailure(failure)
            mutex.withLock {
                if (requests[resolvedSeasonId] === request) {
                    requests.remove(resolvedSeasonId)
                    state = state?.copy(
                        seasonLoadStates = state!!.seasonLoadStates +
                            (resolvedSeasonId to SeasonLoadState.Error("")),
                    )?.also {
                        emit(it)
                    }
                }
            }
            throw failure
        }
    }

    // Returns metadata for the scope read at entry. It reuses the installed state, or joins or
    // replaces the in-flight request.
    private suspend fun ensureCurrentMetadata(): ScopedMetadata {
        val authScope = captureAuthScope()
        val request = mutex.withLock {
            state?.takeIf { it.metadataAuthScope == authScope }?.let {
                return ScopedMetadata(it.metadata, authScope)
            }
            // A request made for another scope is cancelled. Its season loads and state are
            // discarded, because they belong to the old scope.
            metadataRequest?.takeIf { it.authScope == authScope } ?: run {
                metadataRequest?.deferred?.cancel()
                metadataRequest = null
                clearDerivedStateLocked()
                MetadataRequest(
                    authScope = authScope,
                    generation = ++metadataRequestGeneration,
                    deferred = scope.async(start = CoroutineStart.LAZY) {
                        try {
                            val metadata = loadMetadata(authScope)
                            if (authScope != captureAuthScope()) throw SeriesAuthChangedException()
                            Result.success(ScopedMetadata(metadata, authScope))
                        } catch (cancellation: CancellationException) {
                            throw cancellation
                        } catch (failure: Throwable) {
                            Result.failure<ScopedMetadata>(failure)
                        }
                    },
                ).also { metadataRequest = it }
            }
        }
        // Several callers may await the same request. Each one runs the checks below after the
        // await.
        request.deferred.start()
        return try {
            val metadata = request.deferred.await().getOrThrow()
            mutex.withLock {
                // Mismatch means another path has superseded this request, or the scope has
                // changed since the load.
                if (metadataRequest !== request || metadata.authScope != captureAuthScope()) {
                    // Example: two callers await generation 3. The first installs the state and
                    // nulls metadataRequest. The second then sees a mismatch, but the state holds
                    // generation 3 with equal metadata, so it returns normally instead of failing.
                    val alreadyCurrent = state?.metadataAuthScope == metadata.authScope &&
                        state?.metadataRequestGeneration == request.generation &&
                        state?.metadata == metadata.metadata &&
                        metadata.authScope == captureAuthScope()
                    if (alreadyCurrent) return@withLock
                    // This throw is caught by the failure branch below, so a superseded load is
                    // also logged and passed to onMetadataError before rethrowing.
                    throw SeriesAuthChangedException()
                }
                metadataRequest = null
                // A freshly installed state marks every season NotLoaded with no episodes, so
                // earlier season data never carries over.
                val seasonStates = metadata.metadata.seasons.associate {
                    it.id to SeasonLoadState.NotLoaded
                }
                DownloadSeriesContentState(
                    metadata = metadata.metadata,
                    metadataAuthScope = metadata.authScope,
                    metadataRequestGeneration = request.generation,
                    episodesBySeasonId = emptyMap(),
                    seasonLoadStates = seasonStates,
                ).also {
                    emit(it)
                    state = it
                }
            }
            metadata
        } catch (cancellation: CancellationException) {
            mutex.withLock {
                if (metadataRequest === request && request.deferred.isCancelled) metadataRequest = null
            }
            throw cancellation
        } catch (failure: Throwable) {
            logFailure(failure)
            // Reached for every metadata failure after the load, including a scope change, but
            // never for cancellation.
            onMetadataError(failure)
            mutex.withLock {
                if (metadataRequest === request) metadataRequest = null
            }
            throw failure
        }
    }

    // Must be called with the mutex held. It cancels every season load and calls clear only when a
    // state had been installed.
    private fun clearDerivedStateLocked() {
        requests.values.forEach { it.deferred.cancel() }
        requests.clear()
        if (state != null) {
            state = null
            clear()
        }
    }

    // Metadata paired with the auth scope it was loaded under, compared with equals.
    data class ScopedMetadata(
        val metadata: SeriesDetailsCacheItem,
        val authScope: Any,
    )

    // An in-flight metadata load. The generation lets concurrent awaiters recognise a state that
    // another awaiter already installed from this request.
    private data class MetadataRequest(
        val authScope: Any,
        val generation: Long,
        val deferred: Deferred<Result<ScopedMetadata>>,
    )

    // An in-flight season load shared by all callers asking for the same season under the same
    // scope.
    private data class SeasonRequest(
        val authScope: Any,
        val deferred: Deferred<Result<ScopedSeasonEpisodes>>,
    )
}
