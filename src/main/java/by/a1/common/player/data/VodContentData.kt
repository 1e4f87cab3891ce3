/*
 * Describes a VOD item for the player: identity, stream, analytics and optional display metadata.
 */
package by.a1.common.player.data

import by.a1.common.content.ContentIdentity
import by.a1.libplayercore.analytics.AnalyticsData

/**
 * seriesIdentity comes last and has no default, so every caller must pass it, even as null.
 */
data class VodContentData(
    override val identity: ContentIdentity,
    override val streamData: StreamData?,
    override val analyticsData: AnalyticsData,
    val contentType: VodContentType,
    val title: String,
    val posterUrl: String? = null,
    val description: String? = null,
    val episodeTitle: String? = null,
    val ageRating: String? = null,
    val year: String? = null,
    val genres: List<String> = emptyList(),
    val resumePositionMs: Long? = null,
    val durationMs: Long? = null,
    override val seriesIdentity: ContentIdentity?,
) : PlayerContentData {
    /**
     * Only EPISODE counts.
     */
    val isEpisode: Boolean get() = contentType == VodContentType.EPISODE
}
