/*
 * Builds a movie card model for poster layouts from a ShortVodDto. fromDto fills every field from
 * the DTO, and identity is derived from the id.
 */
package com.talnemex.v3.items

import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.images.Image
import by.a1.common.content.base.Marker
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.v3.dto.ShortVodDto
import java.util.Date

data class ShortMoviePosterItem(
    override val id: String,
    override val name: String,
    override val firstGenre: String?,
    override val releaseDate: Date?,
    override val poster: Image?,
    override val banner: Image?,
    override val catalogLogo: Image?,
    override val studioLogo: Image?,
    override val marker: Marker?,
    override val favorite: Boolean
) : ShortMovieItem {
    /**
     * Declared in the body, so equals and hashCode ignore it. copy() still recomputes it from the
     * new id, and the type is always MOVIES.
     */
    override val identity = ContentIdentity(id, ContentType.MOVIES)

    companion object {
        // The banner falls back to the poster when the DTO has no banner image. Both logos use
        // CARD_ICON or LOGO images, taken from the catalog and from the first studio. The marker
        // is the first enum entry whose key matches the DTO's first marker, and favorite always
        // starts false.
        fun fromDto(dto: ShortVodDto) = ShortMoviePosterItem(
            id = dto.id,
            name = dto.name,
            firstGenre = dto.genres.firstOrNull()?.name,
            poster = Image.poster(dto.images),
            banner = Image.banner(dto.images) ?: Image.poster(dto.images),
            catalogLogo = Image.fromUrl(dto.catalog?.images.findImageUrl(ImageType.CARD_ICON, ImageType.LOGO)),
            studioLogo = Image.fromUrl(dto.studios.firstOrNull()?.images.findImageUrl(ImageType.CARD_ICON, ImageType.LOGO)),
            marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() },
            releaseDate = DateFormatHelper.parseDateString(dto.releaseDate),
            favorite = false
        )
    }
}
