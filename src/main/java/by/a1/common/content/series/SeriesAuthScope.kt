/*
 * Identifies whose cached series data a key belongs to, using a token fingerprint plus a
 * generation counter joined into cacheKey. Changing either part produces a different key, so
 * earlier entries stop matching.
 */
package by.a1.common.content.series

data class SeriesAuthScope(
    val tokenFingerprint: String,
    val generation: Long,
) {
    /**
     * Computed once at construction; for example, fingerprint "ab" with generation 3 gives "ab:3".
     */
    val cacheKey: String = "$tokenFingerprint:$generation"

    companion object {
        /**
         * A null token maps to the NO_SERIES_ACCESS_TOKEN placeholder at generation 0.
         */
        val anonymous: SeriesAuthScope = from(accessToken = null)

        fun from(accessToken: String?, generation: Long = 0): SeriesAuthScope =
            SeriesAuthScope(
                tokenFingerprint = accessToken?.sha256Fingerprint() ?: NO_SERIES_ACCESS_TOKEN,
                generation = generation,
            )
    }
}
