/*
 * Describes one playable item with its id, slug, type and allowed DRM list, plus optional artwork,
 * titles, parent id and DVB position. Trailers and match highlights are turned into it by two
 * factory functions, which both leave the DRM list empty. A live flag and a ContentIdentity are
 * derived from the type when the instance is built, so they stay fixed for that instance.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.io.Serializable

data class PlayableContent(
        override val id: String,
        val slug: String,
        val type: Type,
        val allowedDrms: List<String>,
        val logo: Image? = null,
        val preview: Image? = null,
        val poster: Image? = null,
        val title: String? = null,
        val subtitle: String? = null,
        val parentId: String? = null,
        val dvbPosition: Int? = null
) : WithId, Serializable {

    /**
     * Each constant carries an apiType string that may hold a slash, as HIGHLIGHT's
     * "competitions/highlights" does.
     */
    enum class Type(val apiType: String) {
        MOVIE("movies"),
        TRAILER("extra_videos"),
        EPISODE("episodes"),
        CHANNEL("channels"),
        CATCHUP("program_events"),
        HIGHLIGHT("competitions/highlights"),
        NEWS("news"),
        AUDIOSHOW("audioshows"),
        RADIO_STATION("radio_stations"),
        AUDIOSHOW_PART("parts"),
        ;
    }

    companion object {
        /**
         * Builds the slug by prefixing "trailer-" to the id, so id "42" gives slug "trailer-42";
         * only preview and title are copied, and the other images stay null.
         */
        fun fromTrailer(trailer: TrailerItem) =
                PlayableContent(
                        id = trailer.id,
                        slug = "trailer-${trailer.id}",
                        allowedDrms = emptyList(),
                        type = Type.TRAILER,
                        preview = trailer.preview,
                        title = trailer.name
                )

        /**
         * Reuses the highlight id as the slug; logo, poster, subtitle, parentId and dvbPosition
         * stay null.
         */
        fun fromHighlight(highlight: MatchHighlightItem) =
                PlayableContent(
                        id = highlight.id,
                        slug = highlight.id,
                        allowedDrms = emptyList(),
                        type = Type.HIGHLIGHT,
                        preview = highlight.preview,
                        title = highlight.title
                )
    }

    /**
     * Only CHANNEL counts as live; CATCHUP and RADIO_STATION do not.
     */
    val isLive = type == Type.CHANNEL
    /**
     * The when must stay exhaustive over Type, so a new constant will not compile until it is
     * mapped here; CATCHUP maps to EVENT, the only case whose name changes.
     */
    val identity = ContentIdentity(
            id = id, type = when (type) {
        Type.MOVIE -> ContentIdentity.Type.MOVIE
        Type.TRAILER -> ContentIdentity.Type.TRAILER
        Type.EPISODE -> ContentIdentity.Type.EPISODE
        Type.CHANNEL -> ContentIdentity.Type.CHANNEL
        Type.CATCHUP -> ContentIdentity.Type.EVENT
        Type.HIGHLIGHT -> ContentIdentity.Type.HIGHLIGHT
        Type.RADIO_STATION -> ContentIdentity.Type.RADIO_STATION
        Type.NEWS -> ContentIdentity.Type.NEWS
        Type.AUDIOSHOW_PART -> ContentIdentity.Type.AUDIOSHOW_PART
        Type.AUDIOSHOW -> ContentIdentity.Type.AUDIOSHOW
    }
    )
}
