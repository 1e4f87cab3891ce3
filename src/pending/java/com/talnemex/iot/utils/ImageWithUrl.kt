/*
 * Wraps one fixed image URL as an IImageBase, returning it unchanged for any requested size or
 * scale type.
 */
package com.talnemex.iot.utils

import android.widget.ImageView
import com.talnemex.widgets.IImageBase

data class ImageWithUrl(
    private val imageUrl: String
) : IImageBase {
    override fun getImageUrl(): String {
        return imageUrl
    }

    override fun getImageUrl(width: Int, height: Int): String {
        return imageUrl
    }

    override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType): String {
        return imageUrl
    }

    /**
     * Fixed at 0 for every instance.
     */
    override fun getRefreshRate(): Int {
        return 0
    }
}
