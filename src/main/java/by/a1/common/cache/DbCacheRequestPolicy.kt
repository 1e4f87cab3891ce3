/*
 * Decides staleness: an expirable entry is stale once more than periodMs has passed since
 * lastUpdateMs, and a null time is never stale.
 */
package by.a1.common.cache

internal object DbCacheRequestPolicy {
    fun isStale(
        isExpirable: Boolean,
        lastUpdateMs: Long?,
        periodMs: Long,
    ): Boolean {
        return isExpirable &&
            lastUpdateMs != null &&
            System.currentTimeMillis() - lastUpdateMs > periodMs
    }
}
