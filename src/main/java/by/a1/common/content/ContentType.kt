/*
 * Lists the kinds of content, each with the string key used to match it, and castFromString turns
 * a raw type string into one of these constants.
 */
package by.a1.common.content

import android.os.Parcelable
import com.talnemex.kotlin.extensions.enums.WithKey
import kotlinx.parcelize.Parcelize

@Parcelize
enum class ContentType(override val key: String) : WithKey, Parcelable {
    CHANNELS("channels"),
    MOVIES("movies"),
    SERIES("series"),
    SEASONS("seasons"),
    EPISODES("episodes"),
    AUDIOSHOWS("audio_shows"),
    RADIO_STATIONS("radio_stations"),
    PROGRAM_EVENTS("program_events"),
    ACTORS("actors"),
    PEOPLE("people"),
    NEWS("news"),
    MATCH("match"),
    HIGHLIGHT("competitions/highlights"),
    TRAILER("extra_videos"),
    PAGES("pages"),
    SMALL_BANNER("small_banner"),
    AUDIOSHOW_PARTS("parts"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Tries an exact key match first, then singular or alternate spellings, and falls back to
         * UNKNOWN. For example, "movies" matches MOVIES by its key, "movie" reaches MOVIES through
         * an alias, and "highlight" matches neither, giving UNKNOWN. Matching is case-sensitive.
         */
        fun castFromString(type: String): ContentType =
            ContentType.entries.firstOrNull { it.key == type } ?: when (type) {
                "channel" -> CHANNELS
                "movie" -> MOVIES
                "audio_shows_parts", "part" -> AUDIOSHOW_PARTS
                "episode", "episodes" -> EPISODES
                SERIES.key -> SERIES
                "audio_show" -> AUDIOSHOWS
                "radio_station" -> RADIO_STATIONS
                "program_event" -> PROGRAM_EVENTS
                "trailer" -> TRAILER
                "person" -> ACTORS
                "small_banner" -> SMALL_BANNER
                else -> UNKNOWN
            }
    }
}
