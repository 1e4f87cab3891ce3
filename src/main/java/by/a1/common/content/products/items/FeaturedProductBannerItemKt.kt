/*
 * Chooses an image URL from a possibly null image list by passing candidate ImageType values to
 * findImageUrl in a fixed order. The banner item uses these functions for its poster and
 * background. JvmName sets the Java-facing class name of these top-level functions.
 */
@file:JvmName("FeaturedProductBannerItemKt")

package by.a1.common.content.products.items

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType

/**
 * Shares BANNER_SMALL and PROMO_POSTER with promoBackgroundUrl, so both URLs can resolve to the
 * same image.
 */
internal fun List<ImageResponse>?.posterUrl(): String? {
    return findImageUrl(
        ImageType.CARD_2_3,
        ImageType.POSTER,
        ImageType.BANNER_SMALL,
        ImageType.PROMO_POSTER,
    )
}

/**
 * Tries wide banner types before the smaller and generic ones.
 */
internal fun List<ImageResponse>?.promoBackgroundUrl(): String? {
    return findImageUrl(
        ImageType.PROMO_BANNER_WIDE,
        ImageType.BANNER_WIDE,
        ImageType.BANNER_SMALL,
        ImageType.PROMO_POSTER,
        ImageType.PROMO_BANNER,
        ImageType.BANNER,
        ImageType.CONTENT_BG_16_9,
    )
}
