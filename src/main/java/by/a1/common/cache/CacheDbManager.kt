/*
 * Caches Parcelable objects as serialised blobs keyed by id and the class's simple name, each row
 * stamped with epoch milliseconds. Reads fetch metadata first, so that oversized rows are deleted
 * and reported without loading the blob. Then they return the decoded item with its age if it is
 * still within the live time. Writes serialise first, reject payloads above the size cap, and
 * insert otherwise. The DAO is built lazily on first use, and scheduleMaintenance starts a single
 * background purge of old rows per process.
 */
package by.a1.common.cache

import android.os.Parcelable
import androidx.room.Room
import by.a1.common.TvApplication
import by.a1.common.configs.FileCacheUtils
import by.a1.coroutines.AppCoroutineScopes
import by.a1.coroutines.AppDispatchers
import com.talnemex.utils.CrashReporter
import com.talnemex.utils.Log
import java.util.Calendar
import java.util.Collections
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

object CacheDbManager {
    private val context: TvApplication = TvApplication.instance

    /**
     * Backed by a ConcurrentHashMap, so add returns true for exactly one caller per type even
     * under concurrent reports.
     */
    internal val oversizedTypes: MutableSet<String> =
            Collections.newSetFromMap(ConcurrentHashMap())

    /**
     * Lazy's default mode is synchronised, so only one database is built no matter how many
     * threads reach dao first.
     */
    private val daoLazy = lazy { createDao() }

    /**
     * Each direct call opens a new database instance; the shared one is reached through dao. The
     * file lives in the cache directory, and a schema version mismatch drops the data instead of
     * migrating it.
     */
    fun createDao(): CacheDao {
        val dbPath = context.cacheDir.toString() + "/cache_database"
        return Room.databaseBuilder(context, CacheDatabase::class.java, dbPath)
                .fallbackToDestructiveMigration()
                .build()
                .cacheDao()
    }

    val dao: CacheDao get() = daoLazy.value

    private val maintenanceScheduled = AtomicBoolean(false)

    /**
     * Epoch milliseconds do not depend on the calendar's zone, so stored and current times compare
     * directly.
     */
    val gmtZone: TimeZone = TimeZone.getTimeZone("GMT")

    suspend fun <T : Parcelable> getCachedItem(
            clazz: Class<T>,
            id: String,
            liveTime: Long
    ): CachedItem<T>? {
        return try {
            // A zero live time disables reading; a negative one means no expiry (see the check
            // below).
            if (liveTime == 0L) return null
            val type = clazz.simpleName
            val metaData = dao.getMetadata(id, type) ?: return null

            // For example, a 600000-byte blob exceeds the 524288-byte cap, so its row is deleted
            // and the call misses.
            if (metaData.itemSize > 524288) {
                dao.deleteOversized(id, type)
                Log.v(
                        "[cache] drop oversized item type=${type}, id=${id}, " +
                                "size=${metaData.itemSize}"
                )
                // Reports a non-fatal once per type per process.
                reportOversized(type, metaData.itemSize)
                return null
            }

            val cacheEntity = dao.getEntity(id, type) ?: return null

            val calendar = Calendar.getInstance(gmtZone)
            val now = calendar.timeInMillis
            // For example, now 10000 and stored 4000 give age 6000; with liveTime 5000 the item
            // counts as expired and null is returned, but the row is not deleted.
            val age: Long = now - metaData.timeMs

            val item: T? =
                    if (liveTime <= 0L || age < liveTime) {
                        FileCacheUtils.fromBytes(cacheEntity.item, clazz)
                    } else {
                        null
                    }

            if (item == null) null else CachedItem<T>(item, age)
        } catch (_: Throwable) {
            null
        }
    }

    suspend fun putItem(item: Parcelable, id: String) {
        try {
            val bytes: ByteArray = FileCacheUtils.toBytes(item)
            val size: Int = bytes.size
            // The cap is checked on the serialised bytes, the same measure that LENGTH(item) gives
            // on read.
            if (size > 524288) {
                val type = item.javaClass.simpleName
                // Removes any earlier row for this id and type, so stale data is not served after
                // a refused write.
                dao.deleteOversized(id, type)
                Log.v(
                        "[cache] skip oversized item type=${item.javaClass.simpleName}, " + "id=${id}, size=${size}"
                )
                reportOversized(type, size)
                return
            }
            val nowMs = Calendar.getInstance(gmtZone).timeInMillis
            // The type column is the simple class name, so classes with the same simple name in
            // different packages share keys.
            val cacheEntity: CacheEntity =
                    CacheEntity(
                            id,
                            item.javaClass.simpleName,
                            nowMs,
                            bytes
                    )
            dao.insert(cacheEntity)
        } catch (e: Throwable) {
            Log.logErrorFromCaller(e) { "[cache] insert err ${e}" }
        }
    }

    /**
     * Refreshes only the timestamp, leaving the blob as it is; note that the DAO takes id before
     * type.
     */
    suspend fun updateTime(type: String, id: String) {
        try {
            val nowMs = Calendar.getInstance(gmtZone).timeInMillis
            dao.updateTimestamp(id, type, nowMs)
        } catch (e: Throwable) {
            Log.logErrorFromCaller(e) { "[cache] updateTime err ${e}" }
        }
    }

    /**
     * Unlike getCachedItem, this loads the whole entity and has no zero check: a negative live
     * time is always fresh, while zero is fresh only if the stored time lies in the future.
     */
    suspend fun <T : Parcelable> isFresh(clazz: Class<T>, id: String, liveTime: Long): Boolean {
        return try {
            val cacheEntity =
                    dao.getEntity(id, clazz.simpleName) ?: return false
            val calendar = Calendar.getInstance(gmtZone)
            val now = calendar.timeInMillis
            val age: Long = now - cacheEntity.timeMs
            !(liveTime > -1L) || age < liveTime
        } catch (_: Throwable) {
            return false
        }
    }

    /**
     * Unlike the methods above, this and clearAll let DAO exceptions reach the caller.
     */
    suspend fun removeByType(clazz: Class<*>) {
        dao.deleteByType(clazz.simpleName)
    }

    suspend fun clearAll() {
        dao.deleteAll()
    }

    fun reportOversized(type: String, sizeBytes: Int) {
        if (oversizedTypes.add(type)) {
            CrashReporter.dispatch(
                    "cache-oversized",
                    CacheOversizedItemException(
                            "type=${type} size=${sizeBytes} cap=524288"
                    )
            )
        }
    }

    /**
     * Once per process, after a 5 s delay, deletes entries older than 21 days.
     * Guarded by [maintenanceScheduled].
     */
    fun scheduleMaintenance() {
        // Only the first caller flips the flag, so later calls return without launching.
        if (!maintenanceScheduled.compareAndSet(false, true)) return
        val scope = KTP.openRootScope()
        val appCoroutineScopes = scope.getInstance<AppCoroutineScopes>()
        val appDispatchers = scope.getInstance<AppDispatchers>()
        appCoroutineScopes.applicationScope.launch(appDispatchers.io) {
            delay(5_000L)
            val nowMs = Calendar.getInstance(gmtZone).timeInMillis
            // With nowMs at day 30, the cutoff is day 9, and earlier rows are deleted.
            val cutoff = nowMs - TimeUnit.DAYS.toMillis(21L)
            // Errors and the deleted count are discarded; the flag stays set, so there is no retry
            // in this process.
            runCatching { dao.deleteOlderThan(cutoff) }
        }
    }
}
