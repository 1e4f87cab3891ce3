/*
 * Maps each ContentType to the string resource for its plural label. Because the when has no else
 * branch, adding an enum constant fails to compile until it is mapped here.
 */
package by.a1.common.utils

import by.a1.common.R
import by.a1.common.content.ContentType

val ContentType.textPluralRes: Int
    get() = when (this) {
        ContentType.CHANNELS -> R.string.channels
        ContentType.MOVIES -> R.string.movies
        ContentType.SERIES -> R.string.series_plural
        ContentType.SEASONS -> R.string.seasons
        ContentType.EPISODES -> R.string.episodes
        ContentType.AUDIOSHOWS -> R.string.audioshows
        ContentType.RADIO_STATIONS -> R.string.radiostations
        ContentType.PROGRAM_EVENTS -> R.string.program_events
        ContentType.ACTORS -> R.string.actors
        ContentType.NEWS -> R.string.news
        ContentType.MATCH -> R.string.matches
        ContentType.HIGHLIGHT -> R.string.highlights
        ContentType.TRAILER -> R.string.trailers
        // Parts share the audioshows label.
        ContentType.AUDIOSHOW_PARTS -> R.string.audioshows
        // These types have no label of their own and show the generic unknown text.
        ContentType.PAGES, ContentType.SMALL_BANNER, ContentType.PEOPLE, ContentType.UNKNOWN -> R.string.unknown
    }
