/*
 * A Gson model of a content message. Every field has a default, so an absent key yields an empty
 * string or an age of 0, and convertToIdentify turns it into a ContentIdentity.
 */
package by.a1.common.api.websocket.model

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import com.google.gson.annotations.SerializedName

data class ContentMessage(
    @SerializedName("id")
    override val id: String = "",

    @SerializedName("title")
    override val title: String = "",

    @SerializedName("poster")
    override val poster: String = "",

    @SerializedName("type")
    override val type: String = "",

    @SerializedName("minimumAge")
    val minimumAge: Int = 0,
) : Content {

    fun convertToIdentify() = ContentIdentity(
        id,
        when (type) {
            // This matches against by.a1.common.content.ContentType keys, not the websocket enum.
            // An unknown type, including the empty default, becomes TRAILER.
            ContentType.MOVIES.key -> ContentType.MOVIES
            ContentType.SERIES.key -> ContentType.SERIES
            ContentType.CHANNELS.key -> ContentType.CHANNELS
            else -> ContentType.TRAILER
        }
    )
}
