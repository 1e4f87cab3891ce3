/*
 * Contract for an image source that exposes poster and image URLs, a refresh rate, and URL lookups
 * by size, scale type and crop flag.
 */
package by.a1.common.content.images

import android.widget.ImageView

interface IImageBase {
    val refreshRate: Int
    val posterUrl: String?
    val imageUrl: String?
    fun getImageUrl(width: Int, height: Int): String?
    fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?): String?
    fun getImageUrl(
        width: Int = 0,
        height: Int = 0,
        scaleType: ImageView.ScaleType? = null,
        needCrop: Boolean = false
    ): String?
}
