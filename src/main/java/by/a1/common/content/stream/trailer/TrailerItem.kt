/*
 * Builds a parcelable, serializable trailer model from a TrailerDto and ties it to the series or
 * movie that owns it. The series and movie overloads take the parent identity and slug from those
 * details, then hand off to the general fromDto. That method works out one preview URL and gives
 * the same value to both the playable info and the item.
 */
package by.a1.common.content.stream.trailer

import android.os.Parcelable

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.movies.MovieDetailsDto
import by.a1.common.content.series.dtos.SeriesDetailsDto

import java.io.Serializable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TrailerItem(
    override val identity: ContentIdentity,
    override val playableInfo: PlayableContentInfo,
    val parentIdentity: ContentIdentity,
    val parentSlug: String,
    val name: String,
    val previewUrl: String?,
) : WithPlayableContentInfo, WithContentIdentity, Serializable, Parcelable {
    /**
     * Taken from identity.id in the constructor, so copy() recomputes it and it cannot drift from
     * identity.
     */
    override val id: String = identity.id

    companion object {
        private fun trailerPreviewUrl(images: List<ImageResponse>): String? {
            // Passes four image types to findImageUrl; a null result lets fromDto fall back to the
            // caller's URL.
            return images.findImageUrl(ImageType.CARD_16_9, ImageType.PREVIEW, ImageType.CARD_PREVIEW, ImageType.HEADER_PREVIEW)
        }

        fun fromDto(dto: TrailerDto, series: SeriesDetailsDto): TrailerItem {
            return fromDto(dto, ContentIdentity.series(series.id), series.slug)
        }

        fun fromDto(dto: TrailerDto, movie: MovieDetailsDto): TrailerItem {
            return fromDto(dto, ContentIdentity.movie(movie.id), movie.slug)
        }

        fun fromDto(
            dto: TrailerDto,
            parentIdentity: ContentIdentity,
            parentSlug: String? = null,
            fallbackPreviewUrl: String? = null,
        ): TrailerItem {
            val dtoPreviewUrl = trailerPreviewUrl(dto.images)
            // The DTO's own image wins, and fallbackPreviewUrl is used only when none is found. If
            // both are null, previewUrl stays null.
            val previewUrl = dtoPreviewUrl ?: fallbackPreviewUrl
            // A null parentSlug becomes the literal "trailer", so the item's parentSlug is never
            // null. The series and movie overloads always pass their own slug.
            return TrailerItem(
                identity = ContentIdentity.trailer(dto.id),
                playableInfo = PlayableContentInfo.fromTrailer(dto, previewUrl),
                parentIdentity = parentIdentity,
                parentSlug = parentSlug ?: "trailer",
                name = dto.name,
                previewUrl = previewUrl,
            )
        }
    }
}
