/*
 * Implements Html.ImageGetter by returning an empty placeholder drawable at once and filling it
 * later with a bitmap loaded by Glide. When the bitmap arrives, the placeholder takes the bitmap's
 * intrinsic size and stores it as its source. It then invalidates itself and calls onImageLoaded
 * so the caller can lay out the text again. Clearing the Glide target drops the source, and the
 * placeholder then draws nothing.
 */
package by.a1.commonUtils.html

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talnemex.libapplication.ApplicationBase

class HtmlImageLoader(
    private val onImageLoaded: () -> Unit
) : Html.ImageGetter {
    override fun getDrawable(source: String): Drawable? {
        // Application resources are used so the drawables do not hold a reference to an activity.
        val resources = ApplicationBase.instance.resources
        val resultDrawable = object : BitmapDrawable(resources) {

            var sourceDrawable: BitmapDrawable? = null

            override fun draw(canvas: Canvas) {
                val sourceDrawable = sourceDrawable ?: return
                // The bitmap is drawn only while the placeholder keeps the bounds set on load; if
                // the bounds are changed, nothing is drawn.
                if (sourceDrawable.bounds == bounds) {
                    sourceDrawable.draw(canvas)
                }
            }
        }
        val target = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                val drawable = BitmapDrawable(ApplicationBase.instance.resources, resource)

                val width = drawable.intrinsicWidth
                val height = drawable.intrinsicHeight

                drawable.setBounds(0, 0, width, height)
                resultDrawable.sourceDrawable = drawable
                // The placeholder has zero bounds until this point, so text laid out earlier
                // reserves no space for the image.
                resultDrawable.setBounds(0, 0, width, height)
                resultDrawable.invalidateSelf()
                onImageLoaded()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                resultDrawable.sourceDrawable = null
            }
        }
        Glide
            .with(ApplicationBase.instance)
            .asBitmap()
            .load(source)
            .into(target)
        return resultDrawable
    }
}
