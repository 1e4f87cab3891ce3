/*
 * Optional episode metadata for analytics; every field has a default, and genres default to an
 * empty list.
 */
package by.a1.libplayercore.analytics

data class AnalyticsContentDetails(
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val episodeName: String? = null,
    val genres: List<String> = emptyList(),
    val durationMs: Long? = null
)
