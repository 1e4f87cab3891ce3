/*
 * Gson model of a content item with an id, title, poster and type; each field defaults to an empty
 * string.
 */
package com.talnemex.common.api.websocket.model

import com.google.gson.annotations.SerializedName

data class ContentMessage(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("poster")
    val poster: String = "",
    @SerializedName("type")
    val type: String = ""
) : Content {
}
