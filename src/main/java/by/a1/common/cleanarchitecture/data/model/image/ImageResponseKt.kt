/*
 * Builds image URLs from ImageResponse entries. The list helpers pick the first entry whose type
 * tag equals an ImageType value, and the private builder fills that entry's template with its size
 * plus clamped quality and blur. A missing or blank template or a non-positive size gives null,
 * not a partial URL.
 */
@file:JvmName("ImageResponseKt")

package by.a1.common.cleanarchitecture.data.model.image

import by.a1.common.cleanarchitecture.domain.model.image.ImageFormat
import by.a1.common.cleanarchitecture.domain.model.image.ImageType

// Falls back to 10 when the interval is missing or not positive.
fun ImageResponse?.getUpdateIntervalOrDefault(): Int = this?.updateInterval
    ?.takeIf { it > 0 }
    ?: 10

/**
 * Tries the types in the order given and returns the first URL built. A matching entry that cannot
 * build falls through to the next type.
 */
fun List<ImageResponse>?.findImageUrl(vararg types: ImageType): String? =
    types.firstNotNullOfOrNull { type ->
        findImageUrlByType(type)
    }

fun List<ImageResponse>?.findImageUrlByType(
    type: ImageType,
    quality: Int = 0,
    blur: Int = 0,
    format: ImageFormat = ImageFormat.WEBP,
): String? = orEmpty()
    .firstOrNull { it.type == type.value }
    ?.buildImageUrl(quality = quality, blur = blur, format = format)

private fun ImageResponse.buildImageUrl(
    quality: Int,
    blur: Int,
    format: ImageFormat,
): String? {
    val template = url
        ?.takeIf(String::isNotBlank)
        ?: return null
    val width = width ?: return null
    val height = height ?: return null

    if (width <= 0 || height <= 0) return null

    // For example, quality 150 becomes 100 and blur -5 becomes 0, and the {crop} placeholder is
    // removed.
    return template
        .replace("{width}", width.toString())
        .replace("{height}", height.toString())
        .replace("{quality}", quality.coerceIn(0, 100).toString())
        .replace("{blur}", blur.coerceIn(0, 100).toString())
        .replace("{format_extension}", format.extension)
        .replace("{crop}", "")
}

fun ImageResponse.buildImageUrlFor(
    quality: Int = 0,
    blur: Int = 0,
    format: ImageFormat = ImageFormat.WEBP,
): String? = buildImageUrl(
    quality = quality,
    blur = blur,
    format = format,
)

fun ImageResponse.buildImageUrlForType(
    quality: Int = 0,
    blur: Int = 0,
    format: ImageFormat = ImageFormat.WEBP,
    type: ImageType,
): String? = takeIf { it.type == type.value }?.buildImageUrlFor(
    quality = quality,
    blur = blur,
    format = format,
)
