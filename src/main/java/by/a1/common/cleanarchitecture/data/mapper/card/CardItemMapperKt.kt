/*
 * Picks image URLs and an image update interval for cards out of a response's image list. Each
 * public function delegates to a private helper. The URL helpers hand findImageUrl an ordered list
 * of ImageType values chosen per use (square, portrait or wide), and the wide choice also varies
 * by content type. The shared imageTypes array serves both the interval lookup and the wide lookup
 * for channels and episodes.
 */
@file:JvmName("CardItemMapperKt")

package by.a1.common.cleanarchitecture.data.mapper.card

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.ContentType

/**
 * Order matters: for channels and episodes this array is passed as-is to findImageUrl, putting the
 * preview types ahead of the aspect-ratio cards.
 */
private val imageTypes: Array<ImageType> = arrayOf(
    ImageType.PREVIEW,
    ImageType.CARD_PREVIEW,
    ImageType.HEADER_PREVIEW,
    ImageType.CARD_16_9,
    ImageType.CARD_4_3,
    ImageType.CARD_1_1,
    ImageType.CARD_2_3
)

fun getCardImageWidth(images: List<ImageResponse>?): Int? {
    return findImageWidth(images)
}

fun getCardImageUrl(images: List<ImageResponse>?, resourceType: ContentType): String? {
    return getCardImageUrlForType(images, resourceType)
}

fun getSquareImageUrl(images: List<ImageResponse>?): String? {
    return getSquareImageUrlOrdered(images)
}

fun getPortraitImageUrl(images: List<ImageResponse>?): String? {
    return getPortraitImageUrlOrdered(images)
}

/**
 * Only the first image whose type string matches a value in imageTypes is examined. A zero or
 * negative interval there gives null even if a later matching image has a positive one, and a null
 * or empty list also gives null.
 */
private fun findImageWidth(images: List<ImageResponse>?): Int? {
    return images
        .orEmpty()
        .filter { imageResponse: ImageResponse -> imageResponse.type in imageTypes.map { it.value } }
        .firstOrNull()
        ?.updateInterval
        ?.takeIf { image -> image > 0 }
}

private fun getCardImageUrlForType(images: List<ImageResponse>?, resourceType: ContentType): String? {
    return when (resourceType) {
        // Channels and episodes put the preview types first; every other content type starts from
        // the 16:9 card and ends with the preview types.
        ContentType.CHANNELS,
        ContentType.EPISODES -> {
            images.findImageUrl(*imageTypes)
        }
        else -> {
            images.findImageUrl(
                ImageType.CARD_16_9,
                ImageType.CARD_4_3,
                ImageType.CARD_1_1,
                ImageType.CARD_2_3,
                // Fallbacks
                ImageType.PREVIEW,
                ImageType.CARD_PREVIEW,
                ImageType.HEADER_PREVIEW
            )
        }
    }
}

private fun getSquareImageUrlOrdered(images: List<ImageResponse>?): String? {
    return images.findImageUrl(
        ImageType.CARD_1_1,
        ImageType.CARD_4_3,
        ImageType.CARD_2_3,
        ImageType.CARD_16_9
    )
}

/**
 * Same types as the square order but starting from 2:3, with POSTER added last; this is the only
 * lookup here that requests POSTER.
 */
private fun getPortraitImageUrlOrdered(images: List<ImageResponse>?): String? {
    return images.findImageUrl(
        ImageType.CARD_2_3,
        ImageType.CARD_1_1,
        ImageType.CARD_4_3,
        ImageType.CARD_16_9,
        ImageType.POSTER
    )
}
