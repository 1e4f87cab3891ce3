/*
 * Supplies images during HTML parsing. Each source gets an empty placeholder drawable at once,
 * while Picasso loads the bitmap into it asynchronously.
 */
package com.talnemex.libcommonutils.html

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libcommonutils.images.PicassoHolder
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class HtmlImageLoader(private val onImageLoaded: () -> Unit) : Html.ImageGetter {

    override fun getDrawable(source: String): Drawable {
        // The placeholder is returned before loading finishes, so it starts with zero bounds and
        // draws nothing.
        return BitmapDrawablePlaceHolder().also {
           PicassoHolder.defaultPicasso.load(source).into(it)
        }
    }

    /**
     * The class is inner so it can reach the loader's onImageLoaded callback.
     */
    private inner class BitmapDrawablePlaceHolder : BitmapDrawable(), Target {

        private var drawableInternal: Drawable? = null

        override fun draw(canvas: Canvas) {
            drawableInternal?.draw(canvas)
        }

        fun setDrawable(drawable: Drawable) {
            drawableInternal = drawable
            val drawableWidth = drawable.intrinsicWidth
            val drawableHeight = drawable.intrinsicHeight
            drawable.setBounds(0, 0, drawableWidth, drawableHeight)
            setBounds(0, 0, drawableWidth, drawableHeight)
            // The bounds change after the text was laid out, so this callback lets the caller
            // refresh the text.
            onImageLoaded()
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            setDrawable(BitmapDrawable(ApplicationBase.instance.resources, bitmap))
        }

        /**
         * On failure the placeholder stays empty and onImageLoaded is never called.
         */
        override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {}

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }
}
