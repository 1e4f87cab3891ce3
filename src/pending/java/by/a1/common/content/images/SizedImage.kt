/*
 * Expands sizedUrl as a URI template with width, height and crop values to produce image URLs, and
 * keeps the last result in a transient single-entry cache. Every getImageUrl overload and
 * getPosterUrl delegates to the four-argument form, with blur turned off. A cached entry is reused
 * only when its size, scale type and blur flag all match and its URL is non-empty; otherwise a new
 * URL is built and replaces the entry. Companion helpers create instances from an ImageDto and
 * derive a fallback id when converting to Image.
 */
package by.a1.common.content.images

import android.text.TextUtils
import android.widget.ImageView
import com.damnhandy.uri.template.MalformedUriTemplateException
import com.damnhandy.uri.template.UriTemplate
import com.damnhandy.uri.template.VariableExpansionException
import com.talnemex.utils.LogTv
import java.io.Serializable

data class SizedImage(
    val imageId: String?,
    val sizedUrl: String,
    val imageType: String? = null,
    val width: Int,
    val height: Int
) : IImageBase, Serializable {

    /**
     * Transient, so a deserialized instance starts with no cached URL and rebuilds it on first
     * request.
     */
    @Transient
    private var urlData: UrlData? = null

    override fun getImageUrl(): String? =
        getImageUrl(width, height, null, false)

    override fun getImageUrl(width: Int, height: Int): String? =
        getImageUrl(width, height, null, false)

    override fun getImageUrl(
        width: Int,
        height: Int,
        imageScaleType: ImageView.ScaleType?
    ): String? = getImageUrl(width, height, imageScaleType, false)

    override fun getImageUrl(
        width: Int,
        height: Int,
        scaleType: ImageView.ScaleType?,
        isBlurred: Boolean
    ): String? {
        // An empty template returns null before the cache is read or written.
        if (TextUtils.isEmpty(sizedUrl)) return null

        val urlData = urlData
        if (urlData != null) {
            val url = urlData.getUrl(width, height, scaleType)
            // An empty cached URL is never returned, so a failed expansion is tried again on the
            // next call.
            if (!url.isNullOrEmpty() && urlData.isBlurred == isBlurred) {
                return url
            }
        }

        // Holds "c" for CENTER_CROP and "b" when blurred, so a blurred CENTER_CROP request gives
        // "cb" and a plain FIT_CENTER request gives an empty string.
        var options: String? = ""
        if (scaleType === ImageView.ScaleType.CENTER_CROP) {
            options += "c"
        }

        if (isBlurred) {
            options += "b"
        }

        var requestedUrl: String? = null
        try {
            val template = UriTemplate.l(this.sizedUrl)
                .y("width", width)
                .y("height", height)
                .y("crop", options)
            requestedUrl = template.f()
        } catch (e: VariableExpansionException) {
            // On either exception requestedUrl stays null and becomes an empty string below.
            LogTv.j(this, e)
        } catch (e: MalformedUriTemplateException) {
            LogTv.j(this, e)
        }

        // a failed expansion is cached as an empty url
        val result = requestedUrl.orEmpty()
        // A null scale type is stored as FIT_CENTER, so only a later FIT_CENTER request at the
        // same size can reuse this entry.
        this.urlData =
            UrlData(
                width,
                height,
                scaleType ?: ImageView.ScaleType.FIT_CENTER,
                result
            ).also { it.isBlurred = isBlurred }

        return result
    }

    override fun getPosterUrl(): String? = getImageUrl(width, height, null, false)

    /**
     * A "live_preview" image type yields 10; any other type, including null, yields 0.
     */
    override fun getRefreshRate(): Int =
        if ("live_preview" == imageType) 10 else 0

    /**
     * Mutable cache record; isBlurred is set after construction rather than passed in.
     */
    class UrlData(
        var width: Int,
        var height: Int,
        var scaleType: ImageView.ScaleType,
        var requestedUrl: String
    ) {
        var isBlurred: Boolean = false

        /**
         * The scale type is compared by identity, so a null argument never matches the stored
         * non-null type.
         */
        fun getUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?): String? =
            if (this.width == width && this.height == height && this.scaleType === scaleType) requestedUrl else null
    }

    /**
     * Wraps this image as the single entry of an Image, with a null type replaced by an empty
     * string.
     */
    fun toImage(): Image = Image(
        listOf(
            Image.InternalImage(
                normalizeImageId(imageId, sizedUrl),
                imageType ?: "",
                sizedUrl,
                this.width,
                this.height
            )
        )
    )

    companion object {

        private const val fallbackImageIdPrefix = "sized:"

        // Returns null when the DTO or its url is null; a missing id becomes an empty string and
        // missing sizes become 0.
        fun fromDto(imageDto: ImageDto?): SizedImage? = imageDto?.url?.let {
            SizedImage(
                imageId = imageDto.imageId ?: "",
                sizedUrl = it,
                imageType = imageDto.type,
                width = imageDto.width ?: 0,
                height = imageDto.height ?: 0
            )
        }

        // A non-null id, even an empty one, is returned unchanged; for a null id and the url
        // "img/{width}" the result is "sized:img/{width}".
        internal fun normalizeImageId(imageId: String?, sizedUrl: String): String {
            if (imageId != null) {
                return imageId
            }
            LogTv.z(
                "SizedImage",
                "Image id is null, fallback id used"
            )
            // just a fallback id, ideally id is provided
            return if (sizedUrl.isBlank()) "" else "$fallbackImageIdPrefix$sizedUrl"
        }
    }
}
