/*
 * Describes one item the player can start, such as a movie, episode, channel, catch-up event,
 * trailer, highlight, news clip, audio show or radio station, with its identity, slug, kind,
 * allowed DRM schemes and optional display data. The companion builds instances straight from
 * trailer and highlight DTOs, and the derived flags are computed from the type.
 */
package by.a1.common.content

import android.os.Parcelable
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.sport.dtos.MatchHighlightDto
import by.a1.common.content.stream.trailer.TrailerDto
import by.a1.common.features.difflist.WithIdAndSlug
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlayableContent(
    override val identity: ContentIdentity,
    override val slug: String,
    val type: Type,
    val allowedDrms: List<String>,
    val logoUrl: String? = null,
    val previewUrl: String? = null,
    val posterUrl: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val parentId: String? = null,
    val dvbPosition: Int? = null,
    val isOffline: Boolean = false
) : WithContentIdentity, WithIdAndSlug, Parcelable {

    /**
     * Computed from identity at construction and left out of the parcel, so it is rebuilt from
     * identity when the object is unparcelled.
     */
    @IgnoredOnParcel
    override val id: String = identity.id

    @IgnoredOnParcel
    val isChannel = type == Type.CHANNEL

    /**
     * Exactly three kinds count as audio-only: audio shows, their parts and radio stations; every
     * other type, channels included, gives false.
     */
    @IgnoredOnParcel
    val isAudioOnly = type == Type.AUDIOSHOW ||
            type == Type.AUDIOSHOW_PART ||
            type == Type.RADIO_STATION

    /**
     * Each constant carries the string the API uses for that content kind; note HIGHLIGHT uses a
     * path-like value with a slash.
     */
    @Parcelize
    enum class Type(val apiType: String) : Parcelable {
        MOVIE(apiType = "movies"),
        TRAILER(apiType = "extra_videos"),
        EPISODE(apiType = "episodes"),
        CHANNEL(apiType = "channels"),
        CATCHUP(apiType = "program_events"),
        HIGHLIGHT(apiType = "competitions/highlights"),
        NEWS(apiType = "news"),
        AUDIOSHOW(apiType = "audioshows"),
        RADIO_STATION(apiType = "radio_stations"),
        AUDIOSHOW_PART(apiType = "parts");
    }

    companion object {

        /**
         * The slug is synthesized, so trailer id 42 gives "trailer-42"; a trailer without stream
         * info gets an empty DRM list rather than null.
         */
        fun fromTrailer(trailer: TrailerDto, previewUrl: String?) = PlayableContent(
            identity = ContentIdentity.trailer(trailer.id),
            slug = "trailer-${trailer.id}",
            type = Type.TRAILER,
            allowedDrms = trailer.streamInfo?.drms ?: listOf(),
            logoUrl = null,
            previewUrl = previewUrl,
            posterUrl = null,
            title = trailer.name,
            subtitle = null,
            parentId = null,
            dvbPosition = null,
            isOffline = false
        )

        /**
         * The highlight id doubles as the slug, the DRM list is always empty, and the preview is
         * the first match that findImageUrl returns for the four image types in the order listed.
         */
        fun fromHighlight(highlight: MatchHighlightDto) = PlayableContent(
            identity = ContentIdentity.highlight(highlight.id),
            slug = highlight.id,
            type = Type.HIGHLIGHT,
            allowedDrms = listOf(),
            logoUrl = null,
            previewUrl = highlight.images.findImageUrl(
                ImageType.CARD_16_9,
                ImageType.PREVIEW,
                ImageType.CARD_PREVIEW,
                ImageType.HEADER_PREVIEW
            ),
            posterUrl = null,
            title = highlight.title,
            subtitle = null,
            parentId = null,
            dvbPosition = null,
            isOffline = false
        )
    }
}
