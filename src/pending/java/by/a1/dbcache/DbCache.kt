/*
 * Keeps Parcelable items in a persistent storage keyed by string id and refreshes them through
 * suspend request functions. Instance flows emit the stored item first, then run a reload, write
 * its result back and re-read it. Plain get calls return a storage hit directly and otherwise take
 * the first emission of such a flow. Reloads run in the instance scope and are tracked per id in
 * taskMap under a mutex, so concurrent callers share one request. The companion offers helpers
 * over the global storage, including a flow that can poll, with a per-key mutex so collectors of
 * one key don't request twice.
 */
package by.a1.dbcache

import android.os.Parcelable
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DbCache<T : Parcelable>(
    val clazz: Class<T>,
    val updatePeriodMs: Long = DbCachePeriods.UPDATE_PERIOD_1_HOUR,
    val validPeriodMs: Long = DbCachePeriods.UPDATE_PERIOD_1_DAY,
    hostScope: CoroutineScope? = null,
    private val storage: DbCacheStorage? = null,
    defaultRequest: (suspend (id: String) -> T)? = null,
) {

    /**
     * Without a host scope the cache owns an IO scope with a SupervisorJob, so one failed reload
     * does not cancel the scope or other reloads.
     */
    private val scope = hostScope ?: CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val mutex = Mutex()
    /**
     * Holds at most one in-flight reload per id; entries are removed when their task completes.
     */
    private val taskMap = ConcurrentHashMap<String, Deferred<Boolean>>()

    var reloadRequest: (suspend (id: String) -> T)? = defaultRequest
        private set

    /**
     * Resolved on every access, so an instance without its own storage always uses
     * CacheDbManager.storage.
     */
    private val requireStorage: DbCacheStorage
        get() = storage ?: CacheDbManager.storage

    fun setDefaultRequest(request: suspend (id: String) -> T) {
        reloadRequest = request
    }

    //Возвращает флоу с данными снчала из базы, потом вызывает запрос и возвращает его результат
    fun getSharedFlow(id: String = "id"): Flow<T> {
        return getSharedFlow(id, updatePeriodMs, validPeriodMs)
    }

    //Возвращает флоу с данными снчала из базы, потом вызывает запрос и возвращает его результат
    fun getSharedFlow(
        id: String,
        updatePeriodMs: Long, //если с момента последнего обновления данных прошло больше меньше этого периода, то возвращаем сразу из базы
        validPeriodMs: Long = -1L, //-1 - данные всегда валидны. Если указано любое время, считаем валидными данные обновленные не позже этого времени
        request: (suspend (id: String) -> T)? = reloadRequest,
    ): Flow<T> {
        // Binds the generic overload to this instance: setupReload starts or joins the shared
        // reload task and hands back its await, and readLatest reads the stored item without the
        // validity argument.
        return getSharedFlow(
            id,
            updatePeriodMs,
            validPeriodMs,
            request,
            { id, period -> requireStorage.get(clazz, id, period) },
            { id, cache, req -> reloadAsync(id, cache, req)::await },
            { id, _ -> requireStorage.get(clazz, id)?.item },
        )
    }

    /**
     * Emits the cached item when readCached finds one, and stops there if its livePeriodMs is
     * below updatePeriodMs. For example, with updatePeriodMs 3600000, a cached item with
     * livePeriodMs 1200000 gives one emission and no request, while livePeriodMs 5000000 emits the
     * cached item, reloads, then emits the re-read item only if it differs.
     */
    fun getSharedFlow(
        id: String,
        updatePeriodMs: Long,
        validPeriodMs: Long,
        request: (suspend (id: String) -> T)?,
        readCached: suspend (id: String, validPeriodMs: Long) -> CachedItem<T>?,
        setupReload: suspend (id: String, cachedItem: T?, request: suspend (String) -> T) -> suspend () -> Unit,
        readLatest: suspend (id: String, validPeriodMs: Long) -> T?,
    ): Flow<T> = flow {
        val cacheItem = readCached(id, validPeriodMs)

        if (cacheItem != null) {
            //если данные еще валидны, просто возвращаем их
            emit(cacheItem.item)
            if (cacheItem.livePeriodMs < updatePeriodMs) {
                return@flow
            }
        }

        // request is force-unwrapped only on this path, so a cache without any request fails only
        // when a reload is actually needed.
        val reload = setupReload(id, cacheItem?.item, request!!)
        try {
            // Waits for the shared task, so several collectors of one id all resume when the
            // single request finishes.
            reload()
        } catch (e: CancellationException) {
            currentCoroutineContext().ensureActive()
            if (cacheItem == null) {
                throw e
            }
        } catch (e: Throwable) {
            LOGGER.error(TAG, "[cache] ${clazz.simpleName} error $e", e)
            // An error is rethrown only when nothing was emitted yet; otherwise the flow falls
            // through to the re-read of storage.
            if (cacheItem == null) {
                throw e //если в базе данных нет, то показываем ошибку. Иначе покажем просто данные из базы
            }
        }
        //возвращаем теперь данные из базы - они могут быть обновлены
        readLatest(id, validPeriodMs)?.takeIf { it != cacheItem?.item }?.let { emit(it) }
    }

    //запускает задачу обновления кэша; если для этого id задача уже выполняется, возвращает её
    suspend fun reloadAsync(
        id: String,
        cachedItem: T? = null,
        request: suspend (id: String) -> T
    ): Deferred<Boolean> = mutex.withLock {
        // A task that is still active is returned as is, and the cachedItem passed by this later
        // caller is not used; finished tasks are replaced by a new one.
        val requestedBefore = taskMap[id]
        if (requestedBefore != null && requestedBefore.isActive) {
            return requestedBefore
        }

        val cache = requireStorage

        // Runs in the cache scope, not the caller's, so the request keeps going even if the
        // awaiting collector is cancelled.
        scope.async(Dispatchers.IO) {
            val data = request(id)

            // Equality decides the write: an unchanged result only refreshes the stored time for
            // this class name and id, anything else is stored again.
            if (data == cachedItem) {
                //данные не изменились, обновим только время кэша
                cache.updateTime(clazz.simpleName, id)
            } else {
                cache.put(data, id)
            }

            true
        }.also { task ->
            taskMap[id] = task
            // The two-argument remove drops the entry only if it still maps to this task, so a
            // newer task stored under the same id is kept.
            task.invokeOnCompletion {
                taskMap.remove(id, task)
            }
        }
    }

    suspend fun get(id: String = "id"): T {
        return get(id, updatePeriodMs, validPeriodMs)
    }

    //будет возвращены данные независимо от времени кэша
    suspend fun getForcefullyFromCache(id: String = "id"): T {
        return get(id, updatePeriodMs, -1L)
    }

    //будет возвращены данные из кэша и запущена задача на обновление независимо от времени кэша
    suspend fun getFromCacheAndReload(id: String = "id"): T {
        return get(id, updatePeriodMs, -1L).also {
            // The reload is started but not awaited, so the cached value returns at once;
            // reloadRequest must be set or this throws even after a successful read.
            reloadAsync(id, it, reloadRequest!!)
        }
    }

    //Если данные в базе есть, то возвращаем их, если нет - вызываем запрос и сохраняем его ответ в базе
    suspend fun get(
        id: String,
        updatePeriodMs: Long,
        validPeriodMs: Long = -1L
    ): T {
        // On a storage miss the flow runs with validity 0, and first() takes its first emission:
        // the cached item if readCached finds one, otherwise the reloaded item read back; an empty
        // flow makes first() throw NoSuchElementException.
        return requireStorage.get(clazz, id, validPeriodMs)?.item ?: getSharedFlow(
            id,
            updatePeriodMs,
            0,
            reloadRequest
        ).first()
    }

    /**
     * Same as the overload above but with the instance validity period and an explicit request
     * instead of reloadRequest.
     */
    suspend fun get(id: String, request: suspend (id: String) -> T): T {
        return requireStorage.get(clazz, id, validPeriodMs)?.item ?: getSharedFlow(
            id,
            updatePeriodMs,
            0,
            request
        ).first()
    }

    suspend fun hasInCache(id: String = "id"): Boolean {
        return requireStorage.has(clazz, id, validPeriodMs)
    }

    //удалим все данные
    suspend fun clear() {
        // In-flight reloads are cancelled under the mutex before storage is cleared, so no running
        // task can write into storage after it was emptied.
        mutex.withLock {
            taskMap.values.forEach { it.cancel() }
            taskMap.clear()
        }
        requireStorage.clear(clazz)
    }

    companion object {
        private const val TAG = "DbCache"
        internal val LOGGER = CacheLogger.Android
        /**
         * One mutex per cache key, created on first use and never removed.
         */
        private val periodicRequestMutexes = ConcurrentHashMap<String, Mutex>()

        //Возвращает флоу с данными снчала из базы, потом вызывает запрос и возвращает его результат
        fun <T : Parcelable> getFlow(
            clazz: Class<T>,
            id: String,
            updatePeriodMs: Long, //если с момента последнего обновления данных прошло больше меньше этого периода, то возвращаем сразу из базы
            validPeriodMs: Long, //-1 - данные всегда валидны. Если указано любое время, считаем валидными данные обновленные не позже этого времени
            profileId: String = "",
            isPeriodicUpdate: Boolean = false, //если true, то будут возвращены данные из запроса и каждую updatePeriodMs будет вызываться запрос
            storage: DbCacheStorage? = null,
            request: suspend (id: String) -> T
        ): Flow<T> = flow {
            // Unlike the instance flows this path has no taskMap, so each collector issues its own
            // request unless the periodic mutex lets it skip.
            val cache = storage ?: CacheDbManager.storage
            // The key is id followed directly by profileId, with no separator; the companion get,
            // put and has helpers build it the same way.
            val cacheKey = "${id}$profileId"
            val cached = cache.get(clazz, cacheKey, validPeriodMs)
            var hasData = cached != null

            if (cached != null) {
                //если данные еще валидны, просто возвращаем их
                emit(cached.item)
                // A fresh item ends a one-shot flow; in periodic mode it waits out the rest of the
                // period, e.g. updatePeriodMs 60000 and livePeriodMs 15000 give a 45000 ms delay.
                // A stale item in one-shot mode waits 500 ms before the request.
                if (cached.livePeriodMs < updatePeriodMs) {
                    if (!isPeriodicUpdate) {
                        return@flow
                    } else {
                        delay(updatePeriodMs - cached.livePeriodMs)
                    }
                }
                if (!isPeriodicUpdate) {
                    delay(500)
                }
            }

            var lastItem = cached?.item
            while (true) {
                // A CancellationException ends the flow when the collector is cancelled; otherwise
                // it is handled like any other request error.
                try {
                    // While the storage is not in the foreground no request is made; periodic mode
                    // just waits another period.
                    if (cache.isForeground()) {
                        val data = if (isPeriodicUpdate) {
                            loadPeriodically(
                                cache = cache,
                                clazz = clazz,
                                id = id,
                                cacheKey = cacheKey,
                                updatePeriodMs = updatePeriodMs,
                                validPeriodMs = validPeriodMs,
                                fallbackCachedItem = cached?.item,
                                request = request,
                            )
                        } else {
                            request(id).also { item ->
                                putLoadedItem(cache, clazz, cacheKey, item, cached?.item)
                            }
                        }

                        // New data is compared with the item emitted most recently.
                        if (data != null && data != lastItem) {
                            emit(data)
                            lastItem = data
                            hasData = true
                        }
                    }
                } catch (e: CancellationException) {
                    //задача отменена
                    currentCoroutineContext().ensureActive()
                    LOGGER.error(TAG, "[cache] ${clazz.simpleName} error $e", e)
                    if (!hasData) {
                        throw e
                    }
                } catch (e: Throwable) {
                    // Errors are logged, and rethrown only when nothing was cached or emitted;
                    // otherwise periodic mode retries after the next delay.
                    LOGGER.error(TAG, "[cache] ${clazz.simpleName} error $e", e)
                    if (!hasData) {
                        throw e //если в базе данных нет, то показываем ошибку. Иначе покажем просто данные из базы
                    }
                }

                if (isPeriodicUpdate) {
                    delay(updatePeriodMs)
                } else {
                    break
                }
            }
        }

        internal suspend fun <T : Parcelable> loadPeriodically(
            cache: DbCacheStorage,
            clazz: Class<T>,
            id: String,
            cacheKey: String,
            updatePeriodMs: Long,
            validPeriodMs: Long,
            fallbackCachedItem: T?,
            request: suspend (id: String) -> T,
        ): T? {
            // Serialising per key and re-reading storage inside the lock lets a collector that
            // waited on the lock see a write made by another one.
            val mutex = periodicRequestMutexes.getOrPut(cacheKey) { Mutex() }
            return mutex.withLock {
                val currentCached = cache.get(clazz, cacheKey, validPeriodMs)
                if (
                    DbCacheRequestPolicy.shouldSkipPeriodicRequest(
                        true,
                        currentCached?.livePeriodMs,
                        updatePeriodMs,
                    )
                ) {
                    // When the policy skips the request, the stored item is returned, or null if
                    // there is none, and the caller emits nothing.
                    currentCached?.item
                } else {
                    val data = request(id)
                    // The current stored item is preferred over the one read when the flow started
                    // for deciding between a time refresh and a full write.
                    putLoadedItem(cache, clazz, cacheKey, data, currentCached?.item ?: fallbackCachedItem)
                    data
                }
            }
        }

        internal suspend fun <T : Parcelable> putLoadedItem(
            cache: DbCacheStorage,
            clazz: Class<T>,
            cacheKey: String,
            item: T,
            cachedItem: T?,
        ) {
            // Equal items only get their stored time refreshed via updateTime keyed by the class
            // simple name; otherwise the item is written in full.
            if (item == cachedItem) {
                cache.updateTime(clazz.simpleName, cacheKey)
            } else {
                cache.put(item, cacheKey)
            }
        }

        suspend fun <T : Parcelable> get(
            clazz: Class<T>,
            id: String,
            validPeriodMs: Long = -1L,
            profileId: String = ""
        ): CachedItem<T>? {
            // These helpers always use the global CacheDbManager.storage, never a storage passed
            // to an instance.
            return CacheDbManager.storage.get(clazz, "${id}$profileId", validPeriodMs)
        }

        suspend fun <T : Parcelable> put(item: T, id: String, profileId: String = "") {
            CacheDbManager.storage.put(item, "${id}$profileId")
        }

        suspend fun <T : Parcelable> has(
            clazz: Class<T>,
            id: String,
            validPeriodMs: Long = -1L,
            profileId: String = ""
        ): Boolean {
            return CacheDbManager.storage.has(clazz, "${id}$profileId", validPeriodMs)
        }

        suspend fun <T : Parcelable> clear(clazz: Class<T>) {
            CacheDbManager.storage.clear(clazz)
        }
    }
}
