/*
 * Defines the three categories of person cards. Each category pairs the screen name sent as the
 * card configuration context with the content types it asks for. Movies and series share one
 * category, while audio shows and programs each have their own.
 */
package by.a1.common.content.actors

import by.a1.common.content.ContentType
import java.io.Serializable

sealed class PersonCardsType : Serializable {
    abstract val cardConfigScreen: String
    abstract val contentTypes: List<ContentType>

    object MoviesAndSeries : PersonCardsType() {
        override val cardConfigScreen = "default"
        override val contentTypes = listOf(ContentType.MOVIES, ContentType.SERIES)
    }

    object AudioShows : PersonCardsType() {
        override val cardConfigScreen = "audio_shows"
        override val contentTypes = listOf(ContentType.AUDIOSHOWS)
    }

    object Programs : PersonCardsType() {
        override val cardConfigScreen = "channel_live_preview"
        override val contentTypes = listOf(ContentType.PROGRAM_EVENTS)
    }
}
