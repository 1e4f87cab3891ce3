/*
 * Cache settings: database name, per-item size cap, maintenance delay and a 21-day maximum
 * validity.
 */
package by.a1.dbcache

import java.util.concurrent.TimeUnit

data class DbCacheConfig(
    val databaseName: String = "cache_database",
    val maxCachedItemSizeBytes: Int = 512 * 1024,
    val maintenanceDelayMs: Long = TimeUnit.SECONDS.toMillis(5),
    val maxValidPeriodMs: Long = TimeUnit.DAYS.toMillis(21),
    val verboseLogging: Boolean = false,
)
