/*
 * Supplies the image lookup that subscription items use for their poster.
 */
@file:JvmName("SubscriptionItemKt")

package by.a1.common.content.subscriptions.items

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType

internal fun List<ImageResponse>.promoBackgroundUrl(): String? {
    // The image types are passed in a fixed order, from the wide promo banner to the 16:9 content
    // background.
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
