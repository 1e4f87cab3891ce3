/*
 * Gson-mapped player section of a stream, with a type, a session, key values, content and VOD
 * identifiers, and an app version.
 */
package by.a1.common.content.stream.dtos

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and only appVersion is numeric.
 */
data class StreamPlayerDto(
    @SerializedName("type")
    val type: String?,
    @SerializedName("session")
    val session: String?,
    @SerializedName("key")
    val key: String?,
    @SerializedName("k1")
    val k1: String?,
    @SerializedName("k2")
    val k2: String?,
    @SerializedName("content_id")
    val contentId: String?,
    @SerializedName("vod_type")
    val vodType: String?,
    @SerializedName("app_version")
    val appVersion: Int?
)
