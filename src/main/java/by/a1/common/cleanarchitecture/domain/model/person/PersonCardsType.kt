/*
 * Fixes the three kinds of person card blocks as a closed, serializable set, each pairing a key
 * with the content types its block holds.
 */
package by.a1.common.cleanarchitecture.domain.model.person

import by.a1.common.content.ContentType

import java.io.Serializable

sealed class PersonCardsType: Serializable {
    abstract val key: String
    abstract val contentTypes: List<ContentType>

    /**
     * The key "default" here is unlike the "movies_and_series" key that `getTypeKey` returns.
     */
    data object MoviesAndSeries : PersonCardsType() {
        override val key = "default"
        override val contentTypes = listOf(ContentType.MOVIES, ContentType.SERIES)
    }

    data object Programs : PersonCardsType() {
        override val key = "channel_live_preview"
        override val contentTypes =
            listOf(ContentType.PROGRAM_EVENTS)
    }

    data object AudioShows : PersonCardsType() {
        override val key = "audio_shows"
        override val contentTypes = listOf(
            ContentType.AUDIOSHOWS
        )
    }
}
