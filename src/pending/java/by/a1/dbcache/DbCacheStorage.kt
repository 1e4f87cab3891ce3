/*
 * Time and log-formatting helpers, plus the check for whether a cached entry is still valid.
 */
package by.a1.dbcache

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
