/*
 * Holds the size variants of one picture and turns their URL templates into concrete URLs.
 * Companion factories keep only DTOs of a given type set, drop incomplete ones and wrap the rest.
 * The URL getters pick a variant and fill its {width}, {height} and {crop} placeholders.
 * getImageUrl picks the variant whose aspect ratio is closest to the request and stores that
 * choice in currentIndex, so each call depends on the calls before it.
 */
package com.talnemex.v3.items

import android.widget.ImageView
import by.a1.common.content.images.ImageDto
import by.a1.common.content.images.IImageBase
import java.io.Serializable
import kotlin.math.abs
import kotlin.math.max

data class Image(
    val images: List<InternalImage>,
    val isLivePreview: Boolean
) : IImageBase, Serializable {
    data class InternalImage(
        val type: String,
        val url: String,
        val originalWidth: Int,
        val originalHeight: Int
    ) : Serializable

    /**
     * Index of the last variant chosen by findImageBySize; it starts at 0 and is both the baseline
     * and the fallback for the next search.
     */
    private var currentIndex = 0

    private val currentImage: InternalImage
        get() = images[currentIndex]

    /**
     * Takes the first variant with a positive size and fills it in at its own size; zero-sized
     * variants are skipped, and the result is null when none is left.
     */
    override val imageUrl: String?
        get() = images.firstOrNull {
            it.originalWidth > 0 && it.originalHeight > 0
        }?.let {
            getSizedUrl(it, it.originalWidth, it.originalHeight)
        }

    /**
     * Returns null only when the list is empty; otherwise the best-matching variant is filled in
     * at the requested size, not at its own.
     */
    override fun getImageUrl(width: Int, height: Int): String? {
        val image = findImageBySize(width.toFloat(), height.toFloat())
        return if (image == null) null else getSizedUrl(image, width, height)
    }

    override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?): String? {
        val image = findImageBySize(width.toFloat(), height.toFloat())
        return if (image == null) null else getSizedUrl(image, width, height, scaleType)
    }

    /** This version has no blurred variants: the flag changes nothing. */
    override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?, needCrop: Boolean): String? =
        getImageUrl(width, height, scaleType)

    /** The last poster-type variant, at its own size. */
    override val posterUrl: String?
        get() = images.lastOrNull { it.type in posterTypes }?.let { getSizedUrl(it, it.originalWidth, it.originalHeight) }

    override val refreshRate: Int
        get() = if (isLivePreview) livePreviewRefreshRateSec else 0

    /**
     * CENTER_CROP puts "c" in place of {crop}, and any other scale type removes it. Example: the
     * template w{width}h{height}{crop} at 400 by 300 with CENTER_CROP, not a live preview, gives
     * w400h300c.
     */
    private fun getSizedUrl(image: InternalImage, width: Int, height: Int, scaleType: ImageView.ScaleType? = null): String {
        val adjustedWidth = fixWidthIfPreview(width, height)
        val typeText = if (scaleType == ImageView.ScaleType.CENTER_CROP) "c" else ""
        return image.url
                .replace(cropRegex, typeText)
                .replace(heightRegex, "$height")
                .replace(widthRegex, "$adjustedWidth")
    }

    /**
     * Live previews get a width of at least 1.9 times the height: 100 by 200 becomes 380 wide,
     * while 800 by 200 stays 800 wide.
     */
    private fun fixWidthIfPreview(width: Int, height: Int): Int {
        return if (isLivePreview) max(width, (height * livePreviewAspect).toInt()) else width
    }

    /**
     * Height 0 skips the ratio division and returns the current variant. A strictly smaller
     * difference must beat the current variant, so ties keep it. Example: a 160 by 90 request
     * (about 1.78) over variants of 100 by 100 and 1600 by 900 picks the second.
     */
    private fun findImageBySize(width: Float, height: Float): InternalImage? {
        if (images.isEmpty()) return null
        if (height == 0f) {
            return currentImage
        }
        val requestedAspect = width / height

        var bestAspectDiff = aspectDiff(currentIndex, requestedAspect)
        var bestIndex = currentIndex
        for (i in images.indices) {
            val aspectDiff = aspectDiff(i, requestedAspect)
            if (aspectDiff < bestAspectDiff) {
                bestAspectDiff = aspectDiff
                bestIndex = i
            }
        }

        // The choice is remembered, so a later call with height 0, or over only zero-sized
        // variants, returns this same variant.
        currentIndex = bestIndex
        return currentImage
    }

    private fun aspectDiff(index: Int, requestedAspect: Float): Float {
        val image = images[index]
        // Zero or negative sizes give Float.MAX_VALUE, so such a variant never replaces the
        // current one.
        return if (image.originalHeight > 0 && image.originalWidth > 0) {
            abs(requestedAspect - image.originalWidth * 1f / image.originalHeight)
        } else {
            Float.MAX_VALUE
        }

    }

    companion object {
        private const val livePreviewRefreshRateSec = 10
        private const val livePreviewAspect = 1.9f

        private val posterTypes = setOf("poster", "banner_small")
        private val bannerTypes = setOf("banner", "banner_wide", "promo_banner")
        private const val logoType = "logo"
        private val logoTypes = setOf(logoType)
        private val previewTypes = setOf("preview", "card_preview", "header_preview")
        private val iconTypes = setOf("icon", "icon_android")
        private val headerTypes = setOf("header")
        private val coverTypes = setOf("cover")

        private val widthRegex = "\\{width\\}".toRegex()
        private val heightRegex = "\\{height\\}".toRegex()
        private val cropRegex = "\\{crop\\}".toRegex()

        /**
         * Each factory keeps only DTOs whose type is in its set; a null list or one with no
         * matching type gives null.
         */
        fun banner(data: List<ImageDto>?) = filter(data, bannerTypes).create()
        fun poster(data: List<ImageDto>?) = filter(data, posterTypes).create()
        fun logo(data: List<ImageDto>?) = filter(data, logoTypes).create()
        fun preview(data: List<ImageDto>?) = filter(data, previewTypes).create()
        fun icon(data: List<ImageDto>?) = filter(data, iconTypes).create()
        fun header(data: List<ImageDto>?) = filter(data, headerTypes).create()
        fun cover(data: List<ImageDto>?) = filter(data, coverTypes).create()

        fun livePreview(data: ImageDto?) = data?.let { listOf(data).create(true) }

        fun all(data: List<ImageDto>?) = data?.create()

        /**
         * An empty list gives null. DTOs dropped by conversion can still leave an Image with no
         * variants, and its URL getters then return null.
         */
        private fun List<ImageDto>?.create(isLivePreview: Boolean = false) =
            this
                ?.takeIf { it.isNotEmpty() }
                ?.mapNotNull { convertImageDto(it) }
                ?.let { Image(it, isLivePreview) }

        private fun filter(data: List<ImageDto>?, typeIn: Set<String>): List<ImageDto>? {
            return data?.filter { it.type in typeIn }
        }

        /**
         * Returns null when height, width, type or url is missing. A preview-type DTO of exactly
         * 300 by 300 keeps its URL but gets zero size.
         */
        private fun convertImageDto(imageDto: ImageDto): InternalImage? {
            val imageHeight = imageDto.height
            val imageWidth = imageDto.width
            val imageType = imageDto.type
            val imageUrl = imageDto.url
            return if (imageHeight != null && imageWidth != null && imageType != null && imageUrl != null) {
                if (isGeneratedPreview(imageType, imageWidth, imageHeight)) {
                    createLowPriorityImage(imageType, imageUrl)
                } else InternalImage(imageType, imageUrl, imageWidth, imageHeight)
            } else null
        }

        // Zero size keeps the image out of aspect-based selection
        private fun createLowPriorityImage(imageType: String, imageUrl: String) =
            InternalImage(imageType, imageUrl, 0, 0)

        private fun isGeneratedPreview(imageType: String, imageWidth: Int, imageHeight: Int) =
            imageType == "preview" && imageWidth == 300 && imageHeight == 300
    }
}
