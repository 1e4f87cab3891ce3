package by.a1.common.content

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType

private fun List<ImageResponse>.posterUrl() =
    findImageUrl(
        ImageType.CARD_2_3,
        ImageType.POSTER,
        ImageType.BANNER_SMALL,
        ImageType.PROMO_POSTER
    )

/**
 * Same image types as the highlight preview in PlayableContent.fromHighlight.
 */
private fun List<ImageResponse>.previewUrl() =
    findImageUrl(
        ImageType.CARD_16_9,
        ImageType.PREVIEW,
        ImageType.CARD_PREVIEW,
        ImageType.HEADER_PREVIEW
    )

private fun List<ImageResponse>.coverUrl() =
    findImageUrl(
        ImageType.CARD_1_1,
        ImageType.COVER
    )

/**
 * A null rating or null minimum age counts as 0, so this returns false.
 */
fun PlayableContentInfo.isInappropriateWithAgeCheck(): Boolean =
    mayBeInappropriate && (ratingItem?.minimumAge ?: 0) > 0

/**
 * Content without a rating item is never treated as possibly inappropriate.
 */
val PlayableContentInfo.mayBeInappropriate: Boolean get() = ratingItem?.mayBeInappropriate ?: false
