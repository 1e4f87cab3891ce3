/*
 * Time and log-formatting helpers, plus the check for whether a cached entry is still valid.
 */
package by.a1.dbcache

import android.content.Context
import android.os.Parcelable
import androidx.room.Room
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

internal fun nowMs(): Long = System.currentTimeMillis()

internal fun formatCacheDbWrite(type: String, id: String, serializedBytes: Int): String =
    "[cache] write type=$type id=$id serializedBytes=$serializedBytes"

internal fun formatCacheDbRead(type: String, id: String, storedBytes: Long?): String =
    "[cache] read type=$type id=$id storedBytes=$storedBytes"

/**
 * A period of -1 or less never expires, so age 5000 with period -1 stays valid.
 */
internal fun isStillValid(livePeriodMs: Long, validPeriodMs: Long): Boolean =
    livePeriodMs < validPeriodMs || validPeriodMs <= DbCacheDefaults.UNLIMITED_VALID_PERIOD

/*
 * Stores Parcelable objects as byte rows in a Room database, keyed by an id plus the simple class
 * name, and returns them only when they are small enough and recent enough. A write serialises the
 * item and checks its byte count against the cap. It then either inserts a row stamped with the
 * current time or deletes any earlier row. A read fetches metadata first, applies the size cap and
 * the age check, and only then loads and deserialises the bytes. The dao is built on first use,
 * and the set of reported oversized types is shared by writes and reads.
 */
/**
 * Disk cache backed by a single Room database stored in the app cache
 * directory. Room transactions run on a single-thread executor.
 *
 * Items are serialised via [ParcelableSerializer].
 *
 * Sizes, validity windows and delays are configured via [config].
 * Failures are logged through [logger]; oversized items are also
 * reported through [errorReporter].
 */
class DbCacheStorage(
    context: Context,
    private val config: DbCacheConfig = DbCacheConfig(),
    private val errorReporter: CacheErrorReporter = CacheErrorReporter.NoOp,
    private val logger: CacheLogger = CacheLogger.Android,
    private val maintenanceScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
    /**
     * Predicate telling whether the app is in the foreground, exposed to
     * the rest of the module. The default implementation always returns true.
     */
    internal val isForeground: () -> Boolean = { true },
) {
    private val appContext = context.applicationContext
    // Only the first successful compareAndSet sets this flag, so repeated or concurrent calls
    // start at most one eviction job for the life of this instance.
    private val maintenanceScheduled = AtomicBoolean(false)

    /**
     * Tracks distinct oversized item types already reported via
     * [CacheErrorReporter] and [CacheLogger] so we do not flood the error
     * reporter on subsequent writes of the same type. Not persisted.
     */
    private val reportedOversizedTypes: MutableSet<String> =
        Collections.newSetFromMap(ConcurrentHashMap())

    // SYNCHRONIZED makes sure only one builder runs if several coroutines use dao first at the
    // same time. With fallbackToDestructiveMigration, Room recreates the tables when it has no
    // migration path, so cached rows are lost rather than the open failing.
    internal val dao: CacheDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Room.databaseBuilder(
            appContext,
            CacheDatabase::class.java,
            "${appContext.cacheDir}/${config.databaseName}"
        )
            .fallbackToDestructiveMigration()
            .setTransactionExecutor(
                Executors.newSingleThreadExecutor(),
            )
            .build()
            .CacheDao()
    }

    /**
     * Schedules a background eviction pass after [DbCacheConfig.maintenanceDelayMs].
     * No-op after the first call.
     */
    fun scheduleMaintenance() {
        if (!maintenanceScheduled.compareAndSet(false, true)) return
        maintenanceScope.launch {
            delay(config.maintenanceDelayMs)
            try {
                // For example, a current time of 1,000,000 and a maxValidPeriodMs of 600,000 give
                // a cutoff of 400,000, which is passed to clearOldItems.
                val cutoff = nowMs() - config.maxValidPeriodMs
                dao.clearOldItems(cutoff)
            } catch (t: Throwable) {
                // Errors are only logged, and because the flag stays set, this instance never
                // schedules another pass.
                logger.error(TAG, "[cache] maintenance err $t", t)
            }
        }
    }

    /**
     * Stores [item] under (classOf<T>, [id]). Replaces any existing entry.
     */
    suspend fun <T : Parcelable> put(item: T, id: String = "id") {
        // The runtime class's simple name is half of the row key, so get and has find this row
        // only when given a Class with the same simple name.
        val type = item::class.java.simpleName
        try {
            val bytes = ParcelableSerializer.toBytes(item)
            if (config.verboseLogging) logger.debug(TAG, formatCacheDbWrite(type, id, bytes.size))
            // The comparison is strict, so an item of exactly maxCachedItemSizeBytes is still
            // stored.
            if (bytes.size > config.maxCachedItemSizeBytes) {
                // Oversized item: do NOT persist. We log+report the first
                // occurrence of each type but skip subsequent duplicates to
                // avoid flooding the error reporter.
                reportOversizedOnce(type, bytes.size.toLong())
                // Remove any previously persisted version so we do not keep
                // serving stale data on reads.
                dao.deleteItem(id, type)
                return
            }
            // Reads subtract this timestamp from the current time to work out the entry's age.
            dao.insert(CacheEntity(id, type, nowMs(), bytes))
        } catch (t: Throwable) {
            // Errors from serialisation, the delete or the insert are logged and swallowed, so put
            // never throws to its caller.
            logger.error(TAG, "[cache] insert err $t", t)
        }
    }

    /**
     * Refreshes the stored timestamp for ([type], [id]) without
     * touching the payload.
     */
    suspend fun updateTime(type: String, id: String = "id") {
        try {
            // Only the timestamp changes, so the payload stays the same while its age starts again
            // from zero.
            dao.update(id, type, nowMs())
        } catch (t: Throwable) {
            logger.error(TAG, "[cache] updateTime err $t", t)
        }
    }

    /**
     * Returns the cached [T] for (cls, [id]) together with its age in ms,
     * or `null` if the entry is missing, oversized or no longer valid for
     * [validPeriodMs].
     *
     * Two-step read:
     *  1. `getItemMetadata` — a narrow projection that excludes the BLOB
     *     column. Used to decide whether the payload is worth fetching
     *     at all (size cap and validity).
     *  2. `getItem` — fetches the BLOB only once we know the entry is
     *     eligible.
     *
     * A `validPeriodMs` of `0L` is treated as a miss.
     */
    suspend fun <T : Parcelable> get(
        cls: Class<T>,
        id: String = "id",
        validPeriodMs: Long = -1L,
    ): CachedItem<T>? {
        if (validPeriodMs == 0L) return null
        val type = cls.simpleName

        // Step 1: metadata lookup — no BLOB materialisation.
        val meta = try {
            dao.getItemMetadata(id, type)
        } catch (t: Throwable) {
            if (config.verboseLogging) logger.error(TAG, "[cache] metadata error type=$type id=$id", t)
            // A failed metadata query counts as a miss, just like a missing row, and is logged
            // only when verbose logging is on.
            null
        } ?: return null
        if (config.verboseLogging) logger.debug(TAG, formatCacheDbRead(type, id, meta.itemSize))

        // Oversized items are treated as a miss: they are not deserialised
        // and the caller falls back to a live fetch.
        if (meta.itemSize > config.maxCachedItemSizeBytes) {
            // This uses the same strict comparison as put, so both paths reject the same sizes.
            reportOversizedOnce(type, meta.itemSize)
            // Best-effort cleanup so the disk stops paying for this row.
            try {
                // Errors from this delete are ignored, so the caller still gets a plain miss.
                dao.deleteItem(id, type)
            } catch (_: Throwable) {
            }
            return null
        }

        // Step 2: validity check.
        val age = nowMs() - meta.timeMs
        if (!isStillValid(age, validPeriodMs)) return null

        // Step 3: full entity load (BLOB materialised only here).
        return try {
            // If the row is already gone by this point, the null result counts as a miss.
            val entity = dao.getItem(id, type) ?: return null
            // A null from fromBytes also becomes a miss rather than a CachedItem.
            ParcelableSerializer.fromBytes(entity.item, cls)
                ?.let { CachedItem(it, age) }
        } catch (t: Throwable) {
            if (config.verboseLogging) logger.error(TAG, "[cache] read error type=$type id=$id", t)
            null
        }
    }

    /**
     * Returns `true` when a non-expired entry exists for (cls, [id]).
     * Does NOT return the payload — cheap existence check.
     */
    suspend fun <T : Parcelable> has(
        cls: Class<T>,
        id: String = "id",
        validPeriodMs: Long = -1L,
    ): Boolean = try {
        // Unlike get, this has no size cap and no 0L shortcut, so the answer depends only on
        // whether a row exists and whether isStillValid accepts its age.
        val meta = dao.getItemMetadata(id, cls.simpleName)
        if (meta != null) {
            isStillValid(nowMs() - meta.timeMs, validPeriodMs)
        } else {
            false
        }
    } catch (_: Throwable) {
        // Any query error is reported as an absent entry.
        false
    }

    /**
     * Removes every entry of class [cls]. Prefer this over [clearAll] when
     * the scope of an operation is known.
     */
    suspend fun <T> clear(cls: Class<T>) {
        // This call has no try, so database errors reach the caller, unlike in put, get and has.
        dao.clear(cls.simpleName)
    }

    /**
     * Removes every row.
     */
    suspend fun clearAll() {
        dao.clear()
    }

    /**
     * Logs an oversized-item event only the first time [type] is seen in
     * this process. Avoids flooding [CacheErrorReporter] which would otherwise
     * receive one event per write attempt of the same type.
     */
    private fun reportOversizedOnce(type: String, size: Long) {
        // add returns false for a type already in the set. Because the set is backed by
        // ConcurrentHashMap, only one caller per type gets past this line, even when calls run at
        // the same time.
        if (!reportedOversizedTypes.add(type)) return
        logger.warn(
            TAG,
            "[cache] oversized type=$type size=$size cap=${config.maxCachedItemSizeBytes}"
        )
        errorReporter.nonFatal(
            OVERSIZED_REPORT_TAG,
            CacheOversizedItemException(
                "type=$type size=$size cap=${config.maxCachedItemSizeBytes}"
            ),
        )
    }

    // TAG labels the log lines, and OVERSIZED_REPORT_TAG labels the nonFatal reports.
    private companion object {
        const val TAG = "CacheDbManager"
        const val OVERSIZED_REPORT_TAG = "cache-oversized"
    }
}
