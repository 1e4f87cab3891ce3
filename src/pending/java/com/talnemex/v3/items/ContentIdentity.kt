/*
 * Pairs a content id with its kind; as a data class, two identities are equal only when both id
 * and kind match, so the same id under two kinds gives distinct identities.
 */
package com.talnemex.v3.items

import java.io.Serializable

data class ContentIdentity(val id: String, val type: Type) : Serializable {
    enum class Type {
        CHANNEL,
        EPISODE,
        SERIES,
        MOVIE,
        TRAILER,
        EVENT,
        MATCH,
        HIGHLIGHT,
        NEWS,
        AUDIOSHOW_PART,
        AUDIOSHOW,
        RADIO_STATION
    }

    /**
     * Shorthand constructors for ten of the twelve kinds; HIGHLIGHT and RADIO_STATION identities
     * are created with the constructor directly.
     */
    companion object {
        fun channel(id: String) = ContentIdentity(id, Type.CHANNEL)

        fun movie(id: String) = ContentIdentity(id, Type.MOVIE)

        fun series(id: String) = ContentIdentity(id, Type.SERIES)

        fun episode(id: String) = ContentIdentity(id, Type.EPISODE)

        fun event(id: String) = ContentIdentity(id, Type.EVENT)

        fun trailer(id: String) = ContentIdentity(id, Type.TRAILER)

        fun match(id: String) = ContentIdentity(id, Type.MATCH)

        fun news(id: String) = ContentIdentity(id, Type.NEWS)

        fun audioshowPart(id: String) = ContentIdentity(id, Type.AUDIOSHOW_PART)

        fun audioshow(id: String) = ContentIdentity(id, Type.AUDIOSHOW)
    }
}
