/*
 * Gson model of content sent from a device. It has the same fields as ContentMessage plus the
 * sending device, and it can turn itself into a ContentIdentity.
 */
package com.talnemex.common.api.websocket.model

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import com.google.gson.annotations.SerializedName

data class ContentMessageFromDevice(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("poster")
    val poster: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("deviceSender")
    var deviceSender: Device? = null
) : Content {
    /**
     * The type is lowercased before ContentType.castFromString, so "MOVIE" and "movie" give the
     * same content type.
     */
    fun toContentIdentity(): ContentIdentity {
        val lowercaseString = type.lowercase()
        return ContentIdentity(id, ContentType.castFromString(lowercaseString))
    }
}
