/*
 * Identifies a piece of content by its id together with its ContentType, so two values are equal
 * only when both match. It can be parcelled and serialized with kotlinx or Java serialization, and
 * it exposes id through WithId. The type checks inspect these pairs, and the companion factories
 * build them.
 */
package by.a1.common.content

import android.os.Parcelable
import androidx.compose.runtime.Stable
import by.a1.common.features.difflist.WithId
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
@Stable
data class ContentIdentity(
    override val id: String,
    val type: ContentType
) : WithId, java.io.Serializable, Parcelable {

    /**
     * Matches CHANNELS only, unlike the nullable isChannel() extension, which also accepts
     * PROGRAM_EVENTS.
     */
    val isChannel get() = type == ContentType.CHANNELS
    val isMovies get() = type == ContentType.MOVIES
    val isSeries get() = type == ContentType.SERIES
    val isEpisodes get() = type == ContentType.EPISODES
    /**
     * True for any of three types, so radio stations count as audio along with shows and their
     * parts.
     */
    val isAudio get() =
        listOf(
            ContentType.AUDIOSHOWS,
            ContentType.AUDIOSHOW_PARTS,
            ContentType.RADIO_STATIONS,
        ).contains(type)
    val isProgramEvents get() = type == ContentType.PROGRAM_EVENTS
    val isTrailer get() = type == ContentType.TRAILER

    /**
     * Each factory pairs the given id with one fixed type and does not check the id.
     */
    companion object {
        fun channel(id: String) = ContentIdentity(id, ContentType.CHANNELS)
        fun movie(id: String) = ContentIdentity(id, ContentType.MOVIES)
        fun series(id: String) = ContentIdentity(id, ContentType.SERIES)
        fun episode(id: String) = ContentIdentity(id, ContentType.EPISODES)
        fun actors(id: String) = ContentIdentity(id, ContentType.ACTORS)
        fun audioshow(id: String) = ContentIdentity(id, ContentType.AUDIOSHOWS)
        fun audioshowPart(id: String) = ContentIdentity(id, ContentType.AUDIOSHOW_PARTS)
        fun event(id: String) = ContentIdentity(id, ContentType.PROGRAM_EVENTS)
        fun match(id: String) = ContentIdentity(id, ContentType.MATCH)
        fun highlight(id: String) = ContentIdentity(id, ContentType.HIGHLIGHT)
        fun trailer(id: String) = ContentIdentity(id, ContentType.TRAILER)
        fun news(id: String) = ContentIdentity(id, ContentType.NEWS)
        fun unknown() = ContentIdentity("", ContentType.UNKNOWN)
    }
}
