/*
 * Models the kinds of content a user can buy as a closed, serializable hierarchy. Each subclass
 * takes only the images its kind has and fixes the rest to null. Each also hardcodes its API type
 * string and builds its content identity from an id when it is constructed. Because the class is
 * sealed, a when over the five kinds can be exhaustive.
 */
package com.talnemex.v3.items

import by.a1.common.content.ContentIdentity
import by.a1.common.content.images.Image
import java.io.Serializable

sealed class ContentToPurchase : Serializable {
    abstract val id: String
    abstract val apiType: String
    abstract val title: String
    abstract val preview: Image?
    abstract val logo: Image?
    abstract val poster: Image?
    abstract val contentIdentity: ContentIdentity

    data class Movie(
        override val id: String,
        override val title: String,
        override val preview: Image?,
        override val poster: Image?
    ) : ContentToPurchase() {
        override val logo: Image? = null
        override val apiType = "movies"
        override val contentIdentity = ContentIdentity.movie(id)
    }

    data class Series(
        override val id: String,
        override val title: String,
        override val preview: Image?,
        override val poster: Image?
    ) : ContentToPurchase() {
        override val logo: Image? = null
        override val apiType = "series"
        override val contentIdentity = ContentIdentity.series(id)
    }

    data class Channel(
        override val id: String,
        override val title: String,
        override val preview: Image?,
        override val logo: Image?
    ) : ContentToPurchase() {
        /**
         * Channels take a logo in place of a poster, so poster is always null here.
         */
        override val poster: Image? = null
        override val apiType = "channels"
        override val contentIdentity = ContentIdentity.channel(id)
    }

    data class Season(
        override val id: String,
        val seriesTitle: String,
        val number: Int,
        override val preview: Image?,
        override val poster: Image?,
        val seriesId: String
    ) : ContentToPurchase() {
        /**
         * Title is copied from seriesTitle, and the season number is kept only in number.
         */
        override val title = seriesTitle
        override val logo: Image? = null
        override val apiType = "season"
        /**
         * Identity is built from seriesId rather than this season's id, so it equals the identity
         * of a Series whose id is seriesId.
         */
        override val contentIdentity = ContentIdentity.series(seriesId)
    }

    data class Audioshow(
        override val id: String,
        override val title: String,
        override val logo: Image?
    ) : ContentToPurchase() {
        override val preview: Image? = null
        override val poster: Image? = null
        override val apiType = "audioshow"
        override val contentIdentity = ContentIdentity.audioshow(id)
    }
}
