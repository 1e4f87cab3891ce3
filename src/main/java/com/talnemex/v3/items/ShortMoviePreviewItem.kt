/*
 * Builds a movie card model from a ShortVodDto for preview layouts. It differs from the poster
 * variant by accepting a preview image as the poster.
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

data class ShortMoviePreviewItem(
    override val id: String,
    override val name: String,
    override val firstGenre: String?,
    override val releaseDate: Date?,
    override val poster: Image?,
    override val banner: Image?,
    override val catalogLogo: Image?,
    override val studioLogo: Image?,
    override val favorite: Boolean,
    override val marker: Marker?
) : ShortMovieItem {
    /**
     * Declared in the body, so equals and hashCode ignore it. copy() still rebuilds it from the
     * id, with the type fixed to MOVIES.
     */
    override val identity = ContentIdentity(id, ContentType.MOVIES)

    companion object {
        // The poster falls back to a preview image, but the banner falls back only to a real
        // poster image. A DTO with just a preview image therefore gets a poster and a null banner.
        // The marker matches the DTO's first marker key, and favorite starts false.
        fun fromDto(dto: ShortVodDto) = ShortMoviePreviewItem(
            id = dto.id,
            name = dto.name,
            firstGenre = dto.genres.firstOrNull()?.name,
            poster = Image.poster(dto.images) ?: Image.preview(dto.images),
            banner = Image.banner(dto.images) ?: Image.poster(dto.images),
            catalogLogo = Image.fromUrl(dto.catalog?.images.findImageUrl(ImageType.CARD_ICON, ImageType.LOGO)),
            studioLogo = Image.fromUrl(dto.studios.firstOrNull()?.images.findImageUrl(ImageType.CARD_ICON, ImageType.LOGO)),
            favorite = false,
            marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() },
            releaseDate = DateFormatHelper.parseDateString(dto.releaseDate)
        )
    }
}
