/*
 * Skips a periodic request only when a known cache age is below the update period.
 */
package by.a1.dbcache

object DbCacheRequestPolicy {
    fun shouldSkipPeriodicRequest(
        isPeriodicUpdate: Boolean,
        livePeriodMs: Long?,
        updatePeriodMs: Long,
    ): Boolean {
        return isPeriodicUpdate && livePeriodMs != null && livePeriodMs < updatePeriodMs
    }
}
