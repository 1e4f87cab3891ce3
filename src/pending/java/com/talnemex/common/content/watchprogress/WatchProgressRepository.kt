/*
 * Caches per-content watch percentages fetched from the user repository and exposes them as flows
 * that reload whenever the cache is invalidated. A background coroutine clears the whole cache on
 * profile changes and on watch-progress changes, then signals observers. Each reload requests only
 * ids whose entries are missing or expired, stores the results with a 10-minute expiry, and
 * returns only fresh, non-null percentages.
 */
package com.talnemex.common.content.watchprogress

import com.talnemex.common.api.UserInfo
import com.talnemex.common.users.UserRepository
import com.talnemex.common.utils.FlowFactory
import com.talnemex.utils.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class WatchProgressRepository(private val userRepository: UserRepository) {

    companion object {
        private const val EMPTY_PROGRESS_ID = "empty_progress"
    }

    private val updateCacheIntervalMs = TimeUnit.MINUTES.toMillis(10)
    private val onCacheInvalidated = FlowFactory.createEventFlow<Unit>()

    private val cache = ConcurrentHashMap<String, Entry>()

    init {
        // The scope is not kept in a field, so this collection cannot be cancelled from this
        // class.
        CoroutineScope(Dispatchers.IO).launch {
            merge(
                UserInfo.profileChangedEvent,
                WatchProgressChangedEvent.flow.flatMapLatest {
                    flow {
                        emit(Unit)
                        // Invalidate once more after a delay
                        delay(TimeUnit.SECONDS.toMillis(10))
                        emit(Unit)
                    }
                }
            ).collectLatest {
                cache.clear()
                // The cache is cleared before the signal, so every observer's reload misses the
                // cache and requests again.
                onCacheInvalidated.tryEmit(Unit)
            }
        }
    }

    private fun getCachedProgresses(contentIds: List<String>) =
        contentIds.mapNotNull { id ->
            (cache[id]?.percentsIfFresh(System.currentTimeMillis()))?.let { percentsWatched ->
                id to percentsWatched
            }
        }.toMap()

    private suspend fun getOrLoadProgresses(contentIds: List<String>): Map<String, Int> {
        // Unauthorized users and empty id lists get an empty map without reading or filling the
        // cache.
        if (!UserInfo.isAuthorized() || contentIds.isEmpty()) return emptyMap()

        val idsToLoad = contentIds.filter { id ->
            cache[id].let { it == null || it.expiresAtTimestamp <= System.currentTimeMillis() }
        }
        Log.d { "getOrLoadProgresses() contentIds.size=${contentIds.size}" }

        // All values is available in cache
        if (idsToLoad.isEmpty()) {
            Log.d { "getOrLoadProgresses() return cached values" }
            return getCachedProgresses(contentIds)
        }

        Log.d { "getOrLoadProgresses() start request idsToLoad.size=${idsToLoad.size}" }

        val progresses = runCatching { userRepository.watchProgresses(idsToLoad) }
            // A failed request caches nothing and returns the fresh cached values
            .getOrElse {
                // Cancellation is rethrown so that cancelling the collector is not handled as a
                // failed request.
                if (it is CancellationException) throw it
                return getCachedProgresses(contentIds)
            }
            .associate {
                // The map is keyed by resource id, and a completed item counts as 100, e.g.
                // completed with percents 40 gives 100.
                it.resource.id to (it.id to if (it.completed) 100 else it.percents)
            }

        val expirationTimestamp = System.currentTimeMillis() + updateCacheIntervalMs
        // Ids missing from the response are cached with null percents and not asked for again for
        // 10 minutes.
        val entries = idsToLoad
            .map { id ->
                id to (progresses[id]?.let { (progressId, percentsWatched) ->
                    Entry(progressId, percentsWatched, expirationTimestamp)
                } ?: Entry(EMPTY_PROGRESS_ID, null, expirationTimestamp))
            }

        Log.d { "getOrLoadProgresses() putting to cache ${entries.size} items" }

        // Entries includes id of content without progress to avoid unnecessary requests
        cache.putAll(entries)

        // Ids cached with null percents are left out of the result, so callers see only content
        // that has progress.
        return getCachedProgresses(contentIds)
    }

    /**
     * onStart triggers the first load, and distinctUntilChanged drops reloads that produce an
     * identical map.
     */
    fun observeProgresses(contentIds: List<String>) = onCacheInvalidated
        .onStart { emit(Unit) }
        .map {
            getOrLoadProgresses(contentIds)
        }
        .catch { emit(getCachedProgresses(contentIds)) }
        .distinctUntilChanged()

    private data class Entry(
        val progressId: String,
        val percentsWatched: Int?,
        val expiresAtTimestamp: Long
    ) {
        // An entry counts as stale once its expiry is reached, e.g. expiresAt 1000 and now 1000
        // gives null.
        fun percentsIfFresh(currentTimestamp: Long) =
            if (expiresAtTimestamp > currentTimestamp) percentsWatched else null
    }
}
