/*
 * Token made of series id, generation and auth-scope checkpoint, compared by value over all three
 * fields.
 */
package by.a1.common.content.downloads

import by.a1.common.content.series.SeriesAuthScopeCheckpoint

class SeriesDownloadQualityToken(
    val seriesId: String,
    val generation: Long,
    val authScope: SeriesAuthScopeCheckpoint,
) {
    override fun equals(other: Any?): Boolean =
        other is SeriesDownloadQualityToken &&
            seriesId == other.seriesId &&
            generation == other.generation &&
            authScope == other.authScope

    /**
     * Mixes the three field hashes with multiplier 31, using exactly the fields that equals
     * compares, so equal tokens hash alike.
     */
    override fun hashCode(): Int =
        (seriesId.hashCode() * 31 + generation.hashCode()) * 31 + authScope.hashCode()
}
