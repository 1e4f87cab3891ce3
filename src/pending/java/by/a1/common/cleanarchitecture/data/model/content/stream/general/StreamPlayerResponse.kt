/*
 * Holds player settings attached to a stream response, mapped from JSON keys such as content_id
 * and vod_type.
 */
package by.a1.common.cleanarchitecture.data.model.content.stream.general

import unnamed.JsonName

/**
 * String fields default to empty, but appVersion is an Int defaulting to null, so its absence
 * differs from zero.
 */
data class StreamPlayerResponse(
    @JsonName("type")
        val type: String? = "",
    @JsonName("session")
        val session: String? = "",
    @JsonName("key")
        val key: String? = "",
    @JsonName("k1")
        val k1: String? = "",
    @JsonName("k2")
        val k2: String? = "",
    @JsonName("content_id")
        val contentId: String? = "",
    @JsonName("vod_type")
        val vodType: String? = "",
    @JsonName("app_version")
        val appVersion: Int? = null
)
