/*
 * Optional per-content details for analytics; each field defaults to null or an empty genre list.
 */
package com.talnemex.libmediaplayercommon.base.player

data class AnalyticsContentDetails(
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val episodeName: String? = null,
    val genres: List<String> = emptyList(),
    val durationMs: Long? = null,
    val title: String? = null,
)
