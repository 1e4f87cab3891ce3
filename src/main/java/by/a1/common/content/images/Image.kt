/*
 * Builds sets of images from ImageDto lists and turns them into URLs for a given size. Companion
 * factories pick DTOs by type name in a fixed order of preference, drop incomplete ones, and
 * convert the rest into InternalImage entries that may carry an aspect ratio read from the type
 * name. Callers then ask an Image for a URL by size, ratio or scale. The entry with the closest
 * original aspect ratio is chosen and its {width}, {height} and {crop} placeholders are filled in.
 * The chosen index is kept in mutable state, so later lookups start from the last choice, and a
 * non-null update interval widens requested widths for live previews.
 */
package by.a1.common.content.images

import android.content.Context
import android.os.Parcelable
import android.widget.ImageView
import androidx.compose.runtime.Immutable
import androidx.compose.ui.layout.ContentScale
import com.talnemex.kotlin.extensions.enums.WithKey
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.android.parcel.Parcelize
import kotlin.math.abs
import kotlin.math.max

/**
 * Holds candidate versions of one picture in order of preference, plus an optional refresh
 * interval in seconds; equality, copy and hashCode cover only these two constructor values.
 */
@Immutable
@Parcelize
data class Image(
    val images: List<InternalImage>,
    val updateInterval: Int?
) : IImageBase, java.io.Serializable, Parcelable {

    /**
     * Index of the entry last chosen by findImageBySize; it is the starting candidate of the next
     * search, so an earlier choice wins ties. Being declared in the body, it is left out of
     * equals, hashCode and copy.
     */
    private var currentIndex: Int = 0

    private val currentImage: InternalImage
        get() = images[currentIndex]

    /**
     * Id of the first entry whose type is exactly "logo", or null when there is none.
     */
    val imageId: String?
        get() = images.firstOrNull { it.type == "logo" }?.imageId

    /**
     * Zero stands for no refresh when the image was built without an interval.
     */
    override val refreshRate: Int
        get() = updateInterval ?: 0

    /**
     * Ratios come only from entries whose type name contained a ratio key, in entry order, with
     * repeats kept.
     */
    fun declaredAspectRatios(): List<AspectRatio> {
        return images.mapNotNull { it.declaredRatio }
    }

    /**
     * Only Crop changes the URL, since getSizedUrl adds the "c" flag for CENTER_CROP alone; the
     * other scales map to types that leave {crop} empty, and any other scale passes null.
     */
    fun getImageUrl(width: Int, height: Int, scale: ContentScale?, isBlur: Boolean = false): String? {
        val type = when (scale) {
            ContentScale.Companion.Crop -> ImageView.ScaleType.CENTER_CROP
            ContentScale.Companion.Inside -> ImageView.ScaleType.CENTER_INSIDE
            ContentScale.Companion.Fit -> ImageView.ScaleType.FIT_CENTER
            ContentScale.Companion.FillBounds -> ImageView.ScaleType.FIT_XY
            else -> null
        }
        return getImageUrl(width, height, type, isBlur)
    }


    /**
     * Fills the URL template: {crop} becomes "", "c", "b" or "cb" for crop plus blur, {height} the
     * requested height, and {width} the width after the live-preview widening. Placeholders
     * missing from the URL are left out, so a URL that is already filled comes back unchanged.
     */
    private fun getSizedUrl(image: InternalImage, width: Int, height: Int, isBlur: Boolean = false, scaleType: ImageView.ScaleType? = null): String {
        val modifiedWidth = fixWidthIfPreview(width, height)
        var crop = ""
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            crop += "c"
        }
        if (isBlur) {
            crop += "b"
        }
        val url = image.url
            .replace(cropRegex, crop)
            .replace(heightRegex, height.toString())
            .replace(widthRegex, modifiedWidth.toString())
        return url
    }

    /**
     * Sizes for the device's smallest screen width in pixels: 360 dp at density 3 gives w = 1080
     * and, at 16:9, h = 607.5, requested as 1080x607. The result is a new one-entry Image whose
     * URL is already filled, so later getImageUrl calls on it return that same URL; null only when
     * there are no entries.
     */
    fun getPreviewImage(context: Context, ratio: Float = 16f / 9f, scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP): Image? {
        val w = context.resources.configuration.smallestScreenWidthDp * context.resources.displayMetrics.density
        val h = w / ratio
        val image = findImageBySize(w, h) ?: return null
        val sizedUrl = getSizedUrl(
            image = image,
            width = w.toInt(),
            height = h.toInt(),
            scaleType = scaleType
        )

        return Image(
            images = listOf(image.copy(url = sizedUrl)),
            updateInterval = updateInterval
        )
    }

    override fun getImageUrl(width: Int, height: Int): String? {
        return getImageUrl(width, height, null as ImageView.ScaleType?, false)
    }

    override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?): String? {
        return getImageUrl(width, height, scaleType, false)
    }

    /**
     * The entry is chosen by ratio, then filled with the exact request: asking 1000x500 (ratio
     * 2.0) from 1920x1080 and 600x900 entries gives differences of about 0.22 and 1.33, so the
     * first entry is filled with 1000x500.
     */
    override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?, isBlur: Boolean): String? {
        val image = findImageBySize(width.toFloat(), height.toFloat())
        return image?.let { getSizedUrl(it, width, height, isBlur, scaleType) }
    }

    /**
     * The entry is chosen by the given ratio alone, through a width of ratio and a height of 1,
     * while the URL is filled with the given width and height, which need not match that ratio.
     */
    fun getImageUrl(width: Int, height: Int, ratio: AspectRatio, scaleType: ImageView.ScaleType? = null, isBlur: Boolean = false): String? {
        val image = findImageBySize(ratio.ratio, 1f)
        return image?.let { getSizedUrl(it, width, height, isBlur, scaleType) }
    }

    /**
     * A square request, so the entry closest to 1:1 wins.
     */
    fun getImageUrl(size: Int): String? {
        return getImageUrl(size, size, null as ImageView.ScaleType?, false)
    }

    /**
     * Prefers the first entry with known sizes, filled with its own original dimensions. If no
     * entry is sized, the first entry's URL is returned with its placeholders untouched, and null
     * comes back only when there are no entries.
     */
    override val imageUrl: String?
        get() {
            val sizedImage = images.firstOrNull { it.originalWidth > 0 && it.originalHeight > 0 }
            sizedImage?.let {
                val sizedUrl = getSizedUrl(sizedImage, sizedImage.originalWidth, sizedImage.originalHeight, false, null)
                if (sizedUrl != null) return sizedUrl
            }

            val image: InternalImage? = images.firstOrNull()
            return image?.url
        }

    override val posterUrl: String?
        get() {
            // Takes the last poster-type entry and fills it with its own original dimensions.
            val image = images.lastOrNull {
                it.type in posterTypes
            } ?: return null
            // With images built by poster(), entries follow the posterTypes order, so the last one
            // present in that list is used, for example promo_poster over card_2_3.
            return getSizedUrl(image, image.originalWidth, image.originalHeight)
        }

    // Live previews are requested at least as wide as the live preview aspect allows
    private fun fixWidthIfPreview(width: Int, height: Int): Int {
        if (updateInterval != null) {
            // Any non-null interval, 0 included, triggers this: a 320x240 request becomes max(320,
            // 1.9 × 240 = 456) = 456 wide.
            return max(width, (livePreviewAspect * height).toInt())
        }
        return width
    }

    /**
     * Unsized entries score Float.MAX_VALUE, so the search lands on one only when no entry has
     * known sizes.
     */
    private fun aspectDiff(index: Int, ratio: Float): Float {
        val image = images[index]
        if (image.originalHeight > 0 && image.originalWidth > 0) {
            return abs(ratio - image.originalWidth * 1.0f / image.originalHeight)
        }
        return Float.MAX_VALUE
    }

    // Picks the image whose aspect ratio is closest to the requested one
    private fun findImageBySize(
        requestedWidth: Float,
        requestedHeight: Float
    ): InternalImage? {
        if (images.isEmpty()) return null
        // A height of zero would make the ratio infinite, so this case takes the first sized
        // entry, else the first entry, and leaves currentIndex alone.
        if (requestedHeight == 0f) {
            return images.firstOrNull { it.originalWidth > 0 && it.originalHeight > 0 }?.let {
                return it
            } ?: images.firstOrNull()
        }
        val ratio = requestedWidth / requestedHeight
        // Starting from the previous choice and comparing with a strict less-than keeps that
        // choice on ties; otherwise the earliest of the closest entries wins.
        var newIndex = currentIndex
        var diff = aspectDiff(currentIndex, ratio)
        for (index in images.indices) {
            val nextDiff = aspectDiff(index, ratio)
            if (nextDiff < diff) {
                diff = nextDiff
                newIndex = index
            }
        }
        currentIndex = newIndex
        return currentImage
    }

    @Parcelize
    enum class AspectRatio(override val key: String, val ratio: Float) : WithKey, Parcelable {
        R1X1("1:1", 1f),
        R2X3("2:3", 2f / 3f),
        R4X3("4:3", 4f / 3f),
        R5X4("5:4", 5f / 4f),
        R16X9("16:9", 16f / 9f),
        R3X1("3:1", 3f / 1f),
        R8X1("8:1", 8f / 1f),
        R11X1("11:1", 11f / 1f),
        R27X10("27:10", 27f / 10f),
        R21X9("21:9", 21f / 9f),
        R9X20("9:20", 9f / 20f);
    }

    /**
     * One version of the picture: url is a template with placeholders, zero width and height mark
     * an entry of unknown size that the closest-ratio search ranks last, and declaredRatio comes
     * from the type name.
     */
    @Immutable
    @Parcelize
    data class InternalImage(
        val imageId: String?,
        val type: String,
        val url: String,
        val originalWidth: Int,
        val originalHeight: Int,
        val declaredRatio: AspectRatio? = null,
    ) : java.io.Serializable, Parcelable

    /**
     * The strings below are matched against ImageDto.type; each list gives the order of preference
     * for one factory, earliest first.
     */
    companion object {

        private const val cardIconLightTheme: String = "card_icon"
        private const val contentLogo: String = "content_logo"
        private const val iconFilled: String = "icon_filled"
        private const val iconOutlined: String = "icon_outlined"

        private const val banner: String = "banner"
        private const val promoBanner: String = "promo_banner"
        private const val promoBannerWide: String = "promo_banner_wide"
        private const val bannerSmall: String = "banner_small"
        private const val contentBg16By9: String = "content_bg_16_9"
        private const val bannerWide: String = "banner_wide"
        private const val promoPoster: String = "promo_poster"
        private const val card16By9: String = "card_16_9"
        private const val background9By20: String = "background_9_20"
        private const val card4By3: String = "card_4_3"
        private const val contentBg2By3: String = "content_bg_2_3"
        private const val card2By3: String = "card_2_3"
        private const val iconOutlinedSvg: String = "icon_outlined_svg"
        private const val card1By1: String = "card_1_1"

        private val widthRegex = """\{width\}""".toRegex()
        private val heightRegex = """\{height\}""".toRegex()
        private val cropRegex = """\{crop\}""".toRegex()

        private val cardIconDarkTheme: String = "card_icon_dark_theme"
        private val middleBanner3By1: String = "middle_banner_3_1"
        private val middleBanner8By1: String = "middle_banner_8_1"
        private val middleBanner11By1: String = "middle_banner_11_1"
        private val bigBanner27by10: String = "big_banner_27_10"
        private val bigBanner16by9: String = "big_banner_16_9"
        private val bigBanner21by9: String = "big_banner_21_9"
        private val iconFilledSvg: String = "icon_filled_svg"
        private val muvikRetention: String = "banner_small-16_9_640_360"
        /**
         * Minimum width-to-height ratio requested for images that have an update interval.
         */
        private val livePreviewAspect = 1.9f
        /**
         * Interval in seconds given to live previews whose DTO has none or zero.
         */
        private val livePreviewRefreshRateSec = 10
        private val iconTypes: List<String> = listOf(iconOutlined, "icon", "icon_android", iconFilled)
        private val iconTypesFilled: List<String> = listOf(iconFilled, "icon", "icon_android", iconOutlined)
        private val logoTypesLightTheme: List<String> = listOf(cardIconLightTheme, "logo")
        private val logoTypesDarkTheme: List<String> = listOf(cardIconDarkTheme, "logo_dark_theme")
        private val contentLogoTypes: List<String> = listOf(contentLogo)
        private val muvikRetentionTypes: List<String> = listOf(muvikRetention)
        private val contentCards: List<String> = listOf(card16By9, card4By3, card2By3)
        private val headerTypes: List<String> = listOf(contentBg16By9, "header")
        private val coverTypes: List<String> = listOf(card1By1, "cover")
        private val previewTypes: List<String> = listOf(card16By9, "preview", "card_preview", "header_preview")
        private val bannerMiddleTypes: List<String> = listOf(middleBanner3By1, middleBanner8By1, middleBanner11By1)
        private val bannerBigTypes: List<String> = listOf(bigBanner16by9, bigBanner27by10, bigBanner21by9)
        private val posterTypes: List<String> = listOf(card2By3, "poster", bannerSmall, promoPoster)
        private val bannerTypes: List<String> = listOf(banner, contentBg16By9, bannerWide, promoBanner, promoBannerWide)
        private val promoBannerTypes: List<String> = listOf(promoBannerWide, bannerWide, bannerSmall, promoPoster, promoBanner, banner, contentBg16By9)
        private val cardList1By1: List<String> = listOf(card1By1, card4By3, card2By3, card16By9)
        private val cardList2By3: List<String> = listOf(card2By3, card1By1, card4By3, card16By9)
        private val cardList4By3: List<String> = listOf(card4By3, card16By9, card1By1, card2By3)
        private val cardList16By9: List<String> = listOf(card16By9, card4By3, card1By1, card2By3)
        private val catalogWide: String = "catalog_wide"
        private val catalogPreview: String = "catalog_preview"
        private val catalogTypes: List<String> = listOf(catalogPreview, catalogWide)

        /**
         * An image known only by its address (a match banner, a competitor's flag, a highlight's
         * preview), with the usual size placeholders in it.
         */
        fun fromUrl(url: String?): Image? =
            url?.let { Image(listOf(InternalImage(null, banner, it, 0, 0)), null) }

        /**
         * Returns the first DTO of each listed type, in the order of the list rather than the
         * input; unlisted types and later duplicates are dropped, a null input stays null, and no
         * match gives an empty list.
         */
        private fun filterWithOrder(images: List<ImageDto>?, order: List<String>): List<ImageDto>? {
            return images?.let { imageList ->
                val newImages = mutableListOf<ImageDto>()
                order.forEach { type ->
                    val image = imageList.firstOrNull { it.type == type }
                    if (image != null) newImages.add(image)
                }
                newImages
            }
        }

        /**
         * The order of the type list becomes entry order, which matters because imageUrl takes the
         * first sized entry and the ratio search keeps earlier entries on ties.
         */
        private fun create(images: List<ImageDto>?, types: List<String>): Image? {
            return filterWithOrder(images, types)?.let { create(it) }
        }

        /**
         * DTOs lacking width, height, type or url are dropped; the result is null when none
         * remain, so no Image built here has an empty entry list.
         */
        private fun create(images: List<ImageDto>?, updateIntervalSec: Int? = null): Image? {
            return images?.mapNotNull { convertImageDto(it) }?.let {
                if (it.isNotEmpty()) Image(
                    images = it,
                    updateInterval = updateIntervalSec
                ) else null
            }
        }

        private fun convertImageDto(imageDto: ImageDto): InternalImage? {
            val originalWidth = imageDto.width ?: return null
            val originalHeight = imageDto.height ?: return null
            val type = imageDto.type ?: return null
            val url = imageDto.url ?: return null
            val imageId = normalizeImageId(imageDto.imageId, url, type)

            if (isGeneratedPreview(type, originalWidth, originalHeight)) {
                return createLowPriorityImage(imageId, type, url)
            }

            // The type name is matched against each key with ':' turned into '_', so "card_16_9"
            // gets R16X9. The longest matching key wins, so names that contain more than one key
            // get the most specific one.
            val matchedRatio = AspectRatio.values().filter { ratio ->
                type.contains(
                    ratio.key.replace(":", "_"),
                    ignoreCase = false
                )
            }.maxByOrNull { it.key.length }
            return InternalImage(
                imageId = imageId,
                type = type,
                url = url,
                originalWidth = originalWidth,
                originalHeight = originalHeight,
                declaredRatio = matchedRatio
            )
        }

        private fun createLowPriorityImage(
            imageId: String?,
            type: String,
            url: String
        ): InternalImage {
            return InternalImage(
                imageId = imageId,
                type = type,
                url = url,
                originalWidth = 0,
                originalHeight = 0
            )
        }

        /**
         * A present id is kept; otherwise a non-blank URL gives the id "url:" followed by the URL,
         * and each fallback logs a warning through Sentry's logcat adapter.
         */
        internal fun normalizeImageId(imageId: String?, imageUrl: String, imageType: String): String {
            if (imageId != null) {
                return imageId
            }

            val fallbackImageId = if (imageUrl.isBlank()) "" else "url:$imageUrl"
            SentryLogcatAdapter.w(
                "Image",
                "Image id is null, fallback id used for type=$imageType"
            )
            return fallbackImageId
        }

        // Server-generated 300x300 previews get no size so they are picked last
        private fun isGeneratedPreview(type: String, originalWidth: Int, originalHeight: Int): Boolean {
            return type == "preview" &&
                originalWidth == 300 &&
                originalHeight == 300
        }

        /**
         * Only the first listed type that is present is used, with its own update interval; for
         * card2By3 with card_1_1 and card_16_9 DTOs, only card_1_1 is kept. The result is null
         * when that DTO lacks required fields, and later types are not tried.
         */
        private fun createCardImage(images: List<ImageDto>?, types: List<String>): Image? {
            return filterWithOrder(images, types)?.let {
                it.firstOrNull()?.let { dto ->
                    val interval = dto.updateInterval
                    create(listOfNotNull(dto), interval)?.let { image ->
                        if (image.images.isEmpty()) null else image
                    }
                }
            }
        }

        fun all(images: List<ImageDto>?): Image? {
            return create(images)
        }

        fun banner(images: List<ImageDto>?, isPromo: Boolean = false): Image? {
            // The promo list puts wide banners and posters ahead of the plain banner types.
            return create(images, if (isPromo) promoBannerTypes else bannerTypes)
        }

        fun bannerMiddle(images: List<ImageDto>?): Image? {
            return create(images, bannerMiddleTypes)
        }

        fun bannerBig(images: List<ImageDto>?): Image? {
            return create(images, bannerBigTypes)
        }

        fun card1By1(images: List<ImageDto>?): Image? {
            return createCardImage(images, cardList1By1)
        }

        fun card2By3(images: List<ImageDto>?): Image? {
            return createCardImage(images, cardList2By3)
        }

        fun card4By3(images: List<ImageDto>?): Image? {
            return createCardImage(images, cardList4By3)
        }

        fun card16By9(images: List<ImageDto>?): Image? {
            return createCardImage(images, cardList16By9)
        }

        fun catalogPreview(images: List<ImageDto>?): Image? {
            return create(images, catalogTypes)
        }

        fun background9By20(images: List<ImageDto>?): Image? {
            return createCardImage(images, listOf(background9By20))
        }

        fun contentBackground(images: List<ImageDto>?): Image? {
            // Tries each source in order and returns the first that yields an image; card16By9
            // uses its own preference list, so it can already return a 4:3, 1:1 or 2:3 card.
            return images?.let { contentBg16By9(it) ?: contentBg2By3(it) ?: card16By9(it) ?: card4By3(it) ?: card2By3(it) }
        }

        fun contentBg16By9(images: List<ImageDto>?): Image? {
            return createCardImage(images, listOf(contentBg16By9))
        }

        fun contentBg2By3(images: List<ImageDto>?): Image? {
            return createCardImage(images, listOf(contentBg2By3))
        }

        fun contentLogo(images: List<ImageDto>?): Image? {
            return create(images, contentLogoTypes)
        }

        fun icon(images: List<ImageDto>?): Image? {
            return create(images, iconTypes)
        }

        fun iconFilled(images: List<ImageDto>?): Image? {
            return create(images, iconTypesFilled)
        }

        fun livePreview(dto: ImageDto?): Image? {
            return dto?.let {
                // Null or 0 becomes 10 seconds, so every Image made here carries an interval and
                // gets the widened width in its URLs.
                val rate = if (it.updateInterval == 0 || it.updateInterval == null) {
                    livePreviewRefreshRateSec
                } else it.updateInterval
                create(listOf(it), rate)
            }
        }

        /**
         * Same as the light-theme logo: card_icon first, then logo.
         */
        fun logo(images: List<ImageDto>?): Image? {
            return logoLightTheme(images)
        }

        fun logoLightTheme(images: List<ImageDto>?): Image? {
            return create(images, logoTypesLightTheme)
        }

        fun logoDarkTheme(images: List<ImageDto>?): Image? {
            return create(images, logoTypesDarkTheme)
        }

        fun muvikRetention(images: List<ImageDto>?): Image? {
            return create(images, muvikRetentionTypes)
        }

        fun poster(images: List<ImageDto>?): Image? {
            return create(images, posterTypes)
        }

        fun header(images: List<ImageDto>?): Image? {
            return create(images, headerTypes)
        }

        fun contentCards(images: List<ImageDto>?): Image? {
            return create(images, contentCards)
        }

        fun cover(images: List<ImageDto>?): Image? {
            return create(images, coverTypes)
        }

        fun preview(images: List<ImageDto>?): Image? {
            return create(images, previewTypes)
        }

        /**
         * Reverses the conversion for each entry and gives every DTO the Image's own interval.
         * Entries stored with zero sizes, such as generated previews, go out with 0 width and
         * height. declaredRatio is not carried, but it is read again from the type on conversion.
         */
        fun Image.toDto(): List<ImageDto> {
            return images.map {
                ImageDto(
                    imageId = it.imageId,
                    type = it.type,
                    url = it.url,
                    width = it.originalWidth,
                    height = it.originalHeight,
                    updateInterval = updateInterval
                )
            }
        }
    }
}
