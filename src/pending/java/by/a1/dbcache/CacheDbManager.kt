/*
 * Every operation reads the storage property, so each one throws IllegalStateException until
 * install has stored an instance. After that, calls pass their arguments straight through with the
 * defaults filled in.
 */
package by.a1.dbcache

import android.os.Parcelable

/**
 * Static facade for the parcelable DB cache. Delegates to the [DbCacheStorage]
 * instance that must be registered by [install] before any operation is performed.
 */
object CacheDbManager {

    /**
     * Id used when a type is cached as a single entry; put, updateTime, get and has default to it.
     */
    const val defaultId = "id"
    /**
     * Default validPeriodMs for get and has, passed unchanged to the storage.
     */
    const val unlimitedValidPeriod = -1L
    /**
     * Pass as [get] `validPeriodMs` to skip the cached value.
     */
    const val skipCacheValue = 0L

    /**
     * Volatile, so a storage installed on one thread is seen by operations running on other
     * threads.
     */
    @Volatile
    private var installed: DbCacheStorage? = null

    /**
     * Active [DbCacheStorage]. Fails fast if [install] was not called yet.
     */
    val storage: DbCacheStorage
        get() = installed
            ?: error("DbCacheStorage is not installed. Call CacheDbManager.install(...) from Application.onCreate().")

    val isInstalled: Boolean get() = installed != null

    /**
     * Register the active storage. Call from `Application.onCreate()`, before any cache usage.
     */
    fun install(storage: DbCacheStorage) {
        // A later call replaces the earlier storage for all subsequent operations.
        installed = storage
    }

    fun scheduleMaintenance() = storage.scheduleMaintenance()

    suspend fun <T : Parcelable> put(item: T, id: String = defaultId) =
        storage.put(item, id)

    suspend fun updateTime(type: String, id: String = defaultId) =
        storage.updateTime(type, id)

    suspend fun <T : Parcelable> get(
        clazz: Class<T>,
        id: String = defaultId,
        validPeriodMs: Long = unlimitedValidPeriod,
    ): CachedItem<out T>? = storage.get(clazz, id, validPeriodMs)

    /**
     * Read a cached item of the reified type [T].
     */
    suspend inline fun <reified T : Parcelable> get(
        id: String = defaultId,
        validPeriodMs: Long = unlimitedValidPeriod,
    ): CachedItem<out T>? = get(T::class.java, id, validPeriodMs)

    suspend fun <T : Parcelable> has(
        clazz: Class<T>,
        id: String = defaultId,
        validPeriodMs: Long = unlimitedValidPeriod,
    ): Boolean = storage.has(clazz, id, validPeriodMs)

    suspend fun <T : Any> clear(clazz: Class<T>) = storage.clear(clazz)

    suspend fun clearDb() = storage.clearAll()
}
