/*
 * A content payload that also names the sending device. The fields default to empty strings and
 * deviceSender to null, and deviceSender stays mutable after construction. convertToIdentify maps
 * the id and type string to a ContentIdentity.
 */
package by.a1.common.api.websocket.model

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import com.google.gson.annotations.SerializedName

data class ContentMessageFromDevice(
    @SerializedName("id")
    override val id: String = "",

    @SerializedName("title")
    override val title: String = "",

    @SerializedName("poster")
    override val poster: String = "",

    @SerializedName("type")
    override val type: String = "",

    @SerializedName("deviceSender")
    var deviceSender: Device? = null,
) : Content {

    fun convertToIdentify() = ContentIdentity(
        id,
        when (type) {
            // An unrecognised or empty type string falls through to TRAILER, so no input fails
            // here.
            ContentType.MOVIES.key -> ContentType.MOVIES
            ContentType.SERIES.key -> ContentType.SERIES
            ContentType.CHANNELS.key -> ContentType.CHANNELS
            else -> ContentType.TRAILER
        }
    )
}
