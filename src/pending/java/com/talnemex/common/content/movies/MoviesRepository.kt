/*
 * Serves movie details through a database cache that loads from the API when an entry is missing.
 * Callers can observe a flow, fetch once while accepting a cached entry of any age, or check
 * whether an entry is young enough.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.cache.CacheDbManager
import com.talnemex.common.cache.DbCache
import com.talnemex.common.configs.FileCacheUtils
import kotlinx.coroutines.flow.first
import toothpick.InjectConstructor
import java.util.Calendar
import java.util.concurrent.TimeUnit

@InjectConstructor
class MoviesRepository(
    private val moviesApi: MoviesApiInterface,
) {
    private val cache = DbCache(
        MovieDetailsItem::class.java,
        TimeUnit.HOURS.toMillis(3L),
        TimeUnit.DAYS.toMillis(7L)
    ) {
        // On a miss, the loader fetches the movie with all expansions and turns the DTO into an
        // item.
        moviesApi.movieDetails(it).data.let { dto -> MovieDetailsItem.fromDto(dto) }
    }

    fun getFlow(id: String) = cache.getFlow(id)

    suspend fun getMovieDetails(id: String): MovieDetailsItem {
        val validPeriod = cache.validPeriodMs
        val manager = CacheDbManager
        val itemClass = cache.itemClass
        // -1 accepts a cached entry of any age
        val maxAgeMs = -1L
        // The raw cache row is read directly; any error, such as a failed decode, gives null, and
        // the code then falls back to the shared flow.
        val cached = runCatching {
            val entry = manager.dao?.get(id, itemClass.simpleName) ?: return@runCatching null
            val age = Calendar.getInstance(manager.timeZone).timeInMillis - entry.timestamp
            if (age < maxAgeMs || maxAgeMs <= -1L) FileCacheUtils.fromBytes(entry.bytes, itemClass) else null
        }.getOrNull()
        // The shared flow is awaited only when no usable cached entry was found.
        return cached ?: cache.getSharedFlow(id, validPeriod, 0L).first()
    }

    suspend fun hasInCache(id: String): Boolean {
        val manager = CacheDbManager
        val itemClass = cache.itemClass
        val maxAgeMs = cache.storagePeriodMs
        return runCatching {
            // A missing DAO or row makes the function return false at once. Otherwise the entry
            // counts only if it is younger than the storage period, or if that period is -1 or
            // less.
            val entry = manager.dao?.get(id, itemClass.simpleName) ?: return false
            Calendar.getInstance(manager.timeZone).timeInMillis - entry.timestamp < maxAgeMs || maxAgeMs <= -1L
        }.getOrDefault(false)
    }

    suspend fun movieStorageTime(id: String) = moviesApi.movieStorageTime(id).data.storageTime
}
