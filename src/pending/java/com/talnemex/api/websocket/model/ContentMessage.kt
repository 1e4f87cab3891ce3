/*
 * Describes a piece of content passed over the websocket and converts it into the ContentIdentity
 * the rest of the app uses to look items up.
 */
package com.talnemex.api.websocket.model

import com.talnemex.difflist.Identifiable
import com.talnemex.v3.items.ContentIdentity

import java.io.Serializable

import k9.c_2

/**
 * Device here is this package's Device; deviceSender is mutable and null unless a caller sets it.
 */
data class ContentMessage(
    @c_2("id")
    override val id: String,
    @c_2("title")
    val title: String,
    @c_2("poster")
    val poster: String,
    @c_2("type")
    val type: String,
    @c_2("deviceSender")
    var deviceSender: Device? = null

) : Identifiable, Serializable {
    fun convertToIdentify(): ContentIdentity {
        // Matching ignores case and accepts singular and plural names, so "episodes" becomes
        // EPISODE and "channels" becomes CHANNEL; any other value, including an empty string,
        // falls back to TRAILER.
        val idType: ContentIdentity.Type = when (type.uppercase()) {
            "MOVIE" -> ContentIdentity.Type.MOVIE
            "SERIES" -> ContentIdentity.Type.SERIES
            "EPISODE", "EPISODES" -> ContentIdentity.Type.EPISODE
            "PROGRAM_EVENTS" -> ContentIdentity.Type.EVENT
            "CHANNEL" -> ContentIdentity.Type.CHANNEL
            "CHANNELS" -> ContentIdentity.Type.CHANNEL
            "MOVIES" -> ContentIdentity.Type.MOVIE
            else -> ContentIdentity.Type.TRAILER
        }
        // Only id and the derived type reach the identity; title, poster and sender are dropped.
        return ContentIdentity(
            id = id,
            type = idType
        )
    }

}
