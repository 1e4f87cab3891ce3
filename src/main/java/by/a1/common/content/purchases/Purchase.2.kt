package by.a1.common.content.purchases

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType

/**
 * Only poster-style types are searched here; previewUrl searches a disjoint set, so one image list
 * can give each a different URL.
 */
internal fun posterUrl(images: List<ImageResponse>): String? {
    return images.findImageUrl(
        ImageType.CARD_2_3, ImageType.POSTER,
        ImageType.BANNER_SMALL, ImageType.PROMO_POSTER
    )
}

internal fun previewUrl(images: List<ImageResponse>): String? {
    return images.findImageUrl(
        ImageType.BANNER, ImageType.CONTENT_BG_16_9,
        ImageType.BANNER_WIDE, ImageType.PROMO_BANNER, ImageType.PROMO_BANNER_WIDE
    )
}
