/*
 * Stores a background image on a view as a tag; ScreenBackgroundHandlerLayout reads the tag when
 * the view gains focus and hands it to the screen's renderer. Newer content images are wrapped in
 * an adapter to the older IImageBase.
 */
@file:JvmName("ScreenBackgroundHandlerLayoutKt")

package com.talnemex.androidtv.background

import android.view.View
import android.widget.ImageView

import com.talnemex.androidtv.R
import com.talnemex.widgets.IImageBase

fun View.setScreenBackgroundWhenFocused(image: IImageBase?) {
    // A null image clears the tag, so focusing the view then passes null to the renderer.
    setTag(R.id.screenBackgroundWhenFocused, image)
}

/**
 * The newer content images (`by.a1` Image) take the same path: the background chain reads them
 * through the older IImageBase.
 */
fun View.setScreenBackgroundWhenFocused(image: by.a1.common.content.images.IImageBase?) =
    setScreenBackgroundWhenFocused(image?.let { ContentImageBackground(it) })

/**
 * Delegates every call to the wrapped image. As a data class, two wrappers of equal images are
 * equal, so BackgroundHelper treats them as no change.
 */
internal data class ContentImageBackground(private val image: by.a1.common.content.images.IImageBase) : IImageBase {
    override fun getPosterUrl() = image.posterUrl
    override fun getRefreshRate() = image.refreshRate
    override fun getImageUrl() = image.imageUrl
    override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?, blurred: Boolean) =
        image.getImageUrl(width, height, scaleType, blurred)
    override fun getImageUrl(width: Int, height: Int) = image.getImageUrl(width, height)
    override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?) =
        image.getImageUrl(width, height, scaleType)
}
