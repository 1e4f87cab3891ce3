/*
 * Keeps a cache of watch percentages per content id, filled from the user API, and exposes them as
 * flows that reload whenever the cache is cleared. A coroutine started at construction in the app
 * scope clears the whole cache when the profile changes and when watch progress changes, then
 * signals every observer through a shared flow. Each observer then requests only the ids that have
 * no unexpired entry, stores the results as ten-minute entries and reads its answer back from the
 * cache. When loading fails, observers get whatever cached values are still fresh.
 */
package by.a1.common.content.watchprogress

import by.a1.common.api.offline.OfflineError
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.users.UserApiInterface
import by.a1.coroutines.AppDispatchers
import com.talnemex.kotlin.extensions.coroutine.createExceptionHandler
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Named
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class WatchProgressRepository(
    private val userUseCase: UserUseCase,
    private val apiProvider: ApiProvider,
    private val dispatchers: AppDispatchers,
    @Named("APP_SCOPE")
    private val scope: CoroutineScope,
) {

    /**
     * The service is fetched from the provider on each call rather than held in a field;
     * ClientType.AUTH selects the authenticated client.
     */
    private fun api(): UserApiInterface =
        apiProvider.createService(UserApiInterface::class.java, ClientType.AUTH)

    /**
     * Lifetime of each cache entry, 600000 ms.
     */
    private val updateCacheIntervalMs = TimeUnit.MINUTES.toMillis(10)

    private val onCacheInvalidated = createSharedFlow<Unit>()

    /**
     * Keyed by content id. It is a concurrent map because the invalidation coroutine clears it
     * while observers read and fill it.
     */
    private val cache = ConcurrentHashMap<String, Entry>()

    init {
        // drop(1) skips the profile flow's first value, so only later profile changes clear the
        // cache.
        scope.launch(dispatchers.io + createExceptionHandler()) {

            // The cache is invalidated on profile change, and right after and 10 s after a watch progress change
            merge(
                userUseCase.getProfileFlow().drop(1).map { },
                WatchProgressChangedEvent.watchProgressFlow.flatMapLatest {
                    // Under flatMapLatest a new progress event cancels the pending delayed
                    // emission. A burst of events clears the cache once per event, plus once more
                    // ten seconds after the last event.
                    flow {
                        emit(Unit)
                        delay(TimeUnit.SECONDS.toMillis(10))
                        emit(Unit)
                    }
                },
            ).collectLatest {
                // Once every entry is removed, each observer's next load requests all of its ids
                // again.
                cache.clear()
                onCacheInvalidated.tryEmit(Unit)
            }
        }
    }

    /**
     * onStart triggers the first load, and each invalidation triggers another. If a load throws,
     * catch emits the fresh cached values and the flow then completes. distinctUntilChanged
     * suppresses repeated identical maps.
     */
    fun observeProgresses(contentIds: List<String>): Flow<Map<String, Int>> {
        return onCacheInvalidated.onStart { emit(Unit) }
            .map { getOrLoadProgresses(contentIds) }
            .catch { emit(getCachedProgresses(contentIds)) }
            .distinctUntilChanged()
    }

    /**
     * Missing ids, expired entries and placeholders with null percentages are left out. For
     * example, entries a=40 (fresh), b=null (fresh) and c=70 (expired) give {a=40}.
     */
    private fun getCachedProgresses(ids: List<String>): Map<String, Int> {
        return ids.mapNotNull { id ->
            cache[id]?.percentsIfFresh(System.currentTimeMillis())?.let { id to it }
        }.toMap()
    }

    private suspend fun getOrLoadProgresses(
        contentIds: List<String>,
    ): Map<String, Int> {
        // With no user or no ids, no request is made and the cache is untouched.
        if (!userUseCase.isAuthorized() || contentIds.isEmpty()) return emptyMap()

        // Only a fresh cache entry keeps its id out of the request.
        val idsToLoad = contentIds.filterNot { id ->
            cache[id]?.let { it.expiresAtTimestamp > System.currentTimeMillis() } == true
        }
        if (LogTv.hasListeners()) {
            LogTv.d(Log.createTag(), "getOrLoadProgresses() contentIds.size=${contentIds.size}")
        }

        val data = if (idsToLoad.isNotEmpty()) {
            if (LogTv.hasListeners()) {
                LogTv.d(Log.createTag(), "getOrLoadProgresses() start request idsToLoad.size=${idsToLoad.size}")
            }
            // A failure caches nothing and returns the fresh cached values.
            val result = runCatching {
                watchProgresses(idsToLoad)
            }.getOrElse {
                // Cancellation is rethrown so that runCatching does not swallow coroutine
                // cancellation.
                if (it is CancellationException) throw it
                return getCachedProgresses(contentIds)
            }

            // Maps each resource id to its progress id and percentage. A completed item reports
            // 100 whatever its percents field holds.
            result.associate { it.resource.id to (it.id to if (it.completed) 100 else it.percents) }

        } else {
            if (LogTv.hasListeners()) {
                LogTv.d(Log.createTag(), "getOrLoadProgresses() return cached values")
            }
            return getCachedProgresses(contentIds)
        }

        val now = System.currentTimeMillis()
        // Every requested id gets an entry. An id missing from the response gets a null
        // placeholder, so it is not requested again for ten minutes. Requesting a and b when only
        // a=40 comes back caches a=40 and a placeholder for b.
        val entries = idsToLoad.map { id ->
            id to (data[id]?.let { (progressId, percents) ->
                Entry(
                    progressId = progressId,
                    percentsWatched = percents,
                    expiresAtTimestamp = now + updateCacheIntervalMs,
                )
            } ?: Entry(
                progressId = EMPTY_PROGRESS_ID,
                percentsWatched = null,
                expiresAtTimestamp = now + updateCacheIntervalMs,
            ))
        }

        if (LogTv.hasListeners()) {
            LogTv.d(Log.createTag(), "getOrLoadProgresses() putting to cache ${entries.size} items")
        }
        cache.putAll(entries)

        return getCachedProgresses(contentIds)
    }

    /**
     * Ids are split into chunks of RESPONSE_LIMIT that are requested in parallel; 250 ids make
     * three calls of 100, 100 and 50.
     */
    private suspend fun watchProgresses(ids: List<String>): List<WatchProgressDto> = coroutineScope {
        if (userUseCase.isAuthorized()) {
            runCatching {
                ids.chunked(RESPONSE_LIMIT).map { ids ->
                    async {
                        api().watchProgress(
                            offset = 0,
                            limit = 100,
                            ids = ids.joinToString(",")
                        )
                    }
                }.map { it.await() }.flatMap { it.data }
            }.let { result ->
                // Only offline errors are swallowed
                val error = result.exceptionOrNull()
                // Non-offline errors are rethrown here, and the caller then returns the cached
                // values without caching placeholders.
                if (error != null && error !is OfflineError) throw error
                // After an offline error this list is empty, so the caller caches placeholders for
                // every requested id.
                result.getOrNull() ?: emptyList()
            }
        } else {
            emptyList()
        }
    }

    data class Entry(
        val progressId: String,
        val percentsWatched: Int?,
        val expiresAtTimestamp: Long,
    ) {
        /**
         * An entry counts as stale once now reaches expiresAtTimestamp.
         */
        fun percentsIfFresh(now: Long): Int? {
            return percentsWatched.takeIf { expiresAtTimestamp > now }
        }
    }

    private companion object {
        const val RESPONSE_LIMIT = 100
        const val EMPTY_PROGRESS_ID = "empty_progress"
    }
}
