/*
 * Cached streams are fresh only when the read is not forced and they are strictly younger than the
 * TTL: one hour for trailers or previews, otherwise ten minutes.
 */
package by.a1.common.player.data

internal object StreamCachePolicy {
    fun isCacheFresh(
        livePeriodMs: Long,
        maxAgeMs: Long,
        forceRefresh: Boolean
    ): Boolean = !forceRefresh && livePeriodMs < maxAgeMs

    fun getCacheTtl(contentType: PlayerContentType, isPreview: Boolean?): Long {
        return if (contentType == PlayerContentType.TRAILER || isPreview == true) {
            3_600_000L // 1 hour
        } else {
            600_000L // 10 minutes
        }
    }
}
