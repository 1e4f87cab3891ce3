/*
 * Holds player settings attached to a stream response, mapped from JSON keys such as content_id
 * and vod_type.
 */
package by.a1.common.cleanarchitecture.data.model.content.stream.general

import com.google.gson.annotations.SerializedName

/**
 * String fields default to empty, but appVersion is an Int defaulting to null, so its absence
 * differs from zero.
 */
data class StreamPlayerResponse(
    @SerializedName("type")
        val type: String? = "",
    @SerializedName("session")
        val session: String? = "",
    @SerializedName("key")
        val key: String? = "",
    @SerializedName("k1")
        val k1: String? = "",
    @SerializedName("k2")
        val k2: String? = "",
    @SerializedName("content_id")
        val contentId: String? = "",
    @SerializedName("vod_type")
        val vodType: String? = "",
    @SerializedName("app_version")
        val appVersion: Int? = null
)
