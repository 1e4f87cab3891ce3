/*
 * Supplies an image source's poster URL, refresh rate and image URLs, which can be requested by
 * size, scale type or blurred.
 */
package com.talnemex.widgets

import android.widget.ImageView

interface IImageBase {
    fun getPosterUrl(): String?

    fun getRefreshRate(): Int

    fun getImageUrl(): String?

    fun getImageUrl(width: Int = 0, height: Int = 0, scaleType: ImageView.ScaleType? = null, blurred: Boolean = false): String?

    fun getImageUrl(width: Int, height: Int): String?

    fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?): String?
}
