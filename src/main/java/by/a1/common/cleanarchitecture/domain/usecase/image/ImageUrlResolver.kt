/*
 * Turns image URL templates into concrete URLs by replacing placeholder tokens with the image's
 * size and the requested quality, blur and format. resolveUrl finds the first response whose type
 * string equals the requested type's value, maps it to a NewImage through the mapper, and hands it
 * to buildUrl. resolveFromTypes repeats this for a priority list of types. A missing list, no
 * match, a blank URL or a non-positive size each give null instead of a URL.
 */
package by.a1.common.cleanarchitecture.domain.usecase.image

import by.a1.common.cleanarchitecture.data.mapper.image.ImageMapper
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.domain.model.image.ImageFormat
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.image.NewImage
import toothpick.InjectConstructor

@InjectConstructor
class ImageUrlResolver(
    private val mapper: ImageMapper,
) {

    /**
     * Each token is replaced wherever it appears, and a token missing from the template leaves the
     * URL unchanged. For example, "p/{width}x{height}" at 640 by 360 becomes "p/640x360".
     */
    fun buildUrl(image: NewImage, quality: Int, blur: Int, format: ImageFormat): String? {
        if (image.url.isBlank()) return null

        // A width or height of zero or less makes the URL unusable, so the caller gets null.
        return if (image.width > 0 && image.height > 0) {
            image.url
                .replace(WIDTH, image.width.toString())
                .replace(HEIGHT, image.height.toString())
                .replace(QUALITY, quality.coerceIn(0, 100).toString())
                .replace(BLUR, blur.coerceIn(0, 100).toString())
                .replace(FORMAT_EXTENSION, format.extension)
                .replace(CROP, "")
        } else null
    }

    fun findImageResponse(images: List<ImageResponse>?, type: ImageType): ImageResponse? =
        images.orEmpty().firstOrNull { it.type == type.value }

    /**
     * Earlier types take priority. A type whose first matching entry has a blank URL or no size
     * falls through to the next type.
     */
    fun resolveFromTypes(
        images: List<ImageResponse>?,
        types: Array<ImageType>,
        quality: Int = 0,
        blur: Int = 0,
        format: ImageFormat = ImageFormat.WEBP,
    ): String? =
        types.firstNotNullOfOrNull { type -> resolveUrl(images, type, quality, blur, format) }

    fun resolveResponseUrl(
        image: ImageResponse?,
        quality: Int,
        blur: Int,
        format: ImageFormat,
    ): String? = image?.let { response ->
        buildUrl(mapper.map(response), quality, blur, format)
    }

    fun resolveUrl(
        images: List<ImageResponse>?,
        type: ImageType,
        quality: Int = 0,
        blur: Int = 0,
        format: ImageFormat = ImageFormat.WEBP,
    ): String? = resolveResponseUrl(
        findImageResponse(images, type),
        quality,
        blur,
        format,
    )

    private companion object {
        const val BLUR = "{blur}"
        const val CROP = "{crop}"
        const val FORMAT_EXTENSION = "{format_extension}"
        const val HEIGHT = "{height}"
        const val QUALITY = "{quality}"
        const val WIDTH = "{width}"
    }
}
