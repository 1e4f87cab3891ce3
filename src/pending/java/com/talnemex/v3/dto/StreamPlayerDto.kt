/*
 * Holds eight nullable values for a Gson-mapped JSON object, so absent keys stay null; contentId,
 * vodType and appVersion are read from their snake_case keys.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class StreamPlayerDto(
        val type: String?,
        val session: String?,
        val key: String?,
        val k1: String?,
        val k2: String?,
        @SerializedName("content_id") val contentId: String?,
        @SerializedName("vod_type") val vodType: String?,
        @SerializedName("app_version") val appVersion: Int?
)
