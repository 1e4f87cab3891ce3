/*
 * Enumerates content categories, each carrying the snake_case key string it exposes through the
 * WithKey interface.
 */
package com.talnemex.v3.items

import com.talnemex.kotlin.extensions.enums.WithKey

enum class ContentType(override val key: String) : WithKey {
    CHANNELS("channels"),
    MOVIES("movies"),
    SERIES("series"),
    AUDIOSHOWS("audio_shows"),
    RADIO_STATIONS("radio_stations"),
    PROGRAM_EVENTS("program_events");
}
