/*
 * Lists the card groups shown for a person, and maps each group to the content types it covers;
 * MoviesAndSeries covers two types.
 */
package com.talnemex.common.content.actors

import com.talnemex.common.content.ContentType
import java.io.Serializable

sealed class PersonCardsType : Serializable {
    /**
     * Each subtype is an object, so there is exactly one instance per group.
     */
    abstract val contentTypes: List<ContentType>

    object AudioShows : PersonCardsType() {
        override val contentTypes = listOf(ContentType.AUDIOSHOWS)
    }

    object MoviesAndSeries : PersonCardsType() {
        override val contentTypes = listOf(ContentType.MOVIES, ContentType.SERIES)
    }

    object Programs : PersonCardsType() {
        override val contentTypes = listOf(ContentType.PROGRAM_EVENTS)
    }
}
