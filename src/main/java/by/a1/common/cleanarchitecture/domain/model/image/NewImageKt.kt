/*
 * Picks an image of a wanted type from a possibly null list and turns its url template into a
 * concrete url.
 */
package by.a1.common.cleanarchitecture.domain.model.image

fun List<NewImage>?.getImageUrl(
    vararg imageTypes: ImageType
): String? {
    // Types are tried in the given order and the first one that yields a url wins; for (A, B) with
    // A missing, B's url is returned.
    imageTypes.forEach { type ->
        return this.findImageUrlOfType(type) ?: return@forEach
    }
    return null
}

fun List<NewImage>?.findImageUrlOfType(
    type: ImageType,
    quality: Int = 0,
    blur: Int = 0,
    format: ImageFormat = ImageFormat.WEBP
): String? {
    val image = this?.firstOrNull { it.type == type }
    return image?.buildImageUrl(quality, blur, format)
}

fun NewImage.buildImageUrl(
    quality: Int,
    blur: Int,
    format: ImageFormat
): String? {
    // A blank url or a non-positive size gives null rather than a url with zero dimensions.
    if (url.isBlank() || width <= 0 || height <= 0) return null

    return url
        .replace("{width}", width.toString(), ignoreCase = false)
        .replace("{height}", height.toString(), ignoreCase = false)
        .replace("{quality}", quality.coerceIn(0, 100).toString(), ignoreCase = false)
        .replace("{blur}", blur.coerceIn(0, 100).toString(), ignoreCase = false)
        .replace("{format_extension}", format.extension, ignoreCase = false)
}
