/*
 * Builds a series card from a short VOD response by copying its id and name and deriving the
 * genre, images, studio and catalog logos, marker and release date, any of which may end up null.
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

data class ShortSeriesPosterItem(
    override val id: String,
    override val name: String,
    override val firstGenre: String?,
    override val releaseDate: Date?,
    override val poster: Image?,
    override val banner: Image?,
    override val catalogLogo: Image?,
    override val studioLogo: Image?,
    override val marker: Marker?
) : ShortSeriesItem {

    /**
     * Tags the item as series content, so its identity pairs the id with ContentType.SERIES.
     */
    override val identity = ContentIdentity(id, ContentType.SERIES)

    companion object {
        // Only the first genre, studio and marker are read. The banner falls back to the poster
        // when none is found, and a marker key that matches no Marker entry yields null.
        fun fromDto(dto: ShortVodDto) = ShortSeriesPosterItem(
            id = dto.id,
            name = dto.name,
            firstGenre = dto.genres.firstOrNull()?.name,
            poster = Image.poster(dto.images),
            banner = Image.banner(dto.images) ?: Image.poster(dto.images),
            catalogLogo = Image.fromUrl(dto.catalog?.images.findImageUrl(ImageType.CARD_ICON, ImageType.LOGO)),
            studioLogo = Image.fromUrl(dto.studios.firstOrNull()?.images.findImageUrl(ImageType.CARD_ICON, ImageType.LOGO)),
            marker = dto.markers?.firstOrNull()?.let { marker -> Marker.values().firstOrNull { it.key == marker } },
            releaseDate = DateFormatHelper.parseDateString(dto.releaseDate)
        )
    }
}
