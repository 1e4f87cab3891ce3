/*
 * Builds string cache keys for series metadata and season episode pages. Each key starts with the
 * auth scope's cacheKey, so entries made under different tokens or generations never share a key.
 * Tokens enter the keys only as a SHA-256 hex fingerprint.
 */
package by.a1.common.content.series

import by.a1.common.api.meta.Pagination

import java.security.MessageDigest

internal const val NO_SERIES_ACCESS_TOKEN = "__no_token__"

/**
 * Each digest byte is masked to 0..255 and printed as two lowercase hex digits, which gives a
 * 64-character string.
 */
internal fun String.sha256Fingerprint(): String =
    MessageDigest.getInstance("SHA-256")
        .digest(toByteArray())
        .joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xFF) }

internal fun seriesMetadataCacheId(
    seriesId: String,
    authScope: SeriesAuthScope = SeriesAuthScope.anonymous
): String = "${authScope.cacheKey}:$seriesId"

internal fun seasonEpisodesCacheId(
    seasonId: String,
    pagination: Pagination?,
    authScope: SeriesAuthScope = SeriesAuthScope.anonymous
): String {
    // A missing pagination or a missing field becomes "all", so an unpaged request never collides
    // with offset 0. For example, scope "f:2", season "s1", offset 20 and limit 10 give
    // "f:2:s1:20:10".
    val limit = pagination?.limit?.toString() ?: "all"
    val offset = pagination?.offset?.toString() ?: "all"
    return "${authScope.cacheKey}:$seasonId:$offset:$limit"
}
