/*
 * Draws a wrapped image scaled to a width chosen at draw time, centered horizontally on a supplied
 * x position and vertically within its bounds, and clipped to those bounds. The width and center
 * lambdas run on every draw, so they track toolbar size and configuration without rebuilding the
 * drawable. Alpha and color filter are forwarded to the image.
 */
package by.a1.smartphone.screens.base

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.graphics.withSave

internal class WidthScaledToolbarDrawable(
    private val image: Drawable,
    private val fixedTabletWidth: () -> Float,
    private val fixedPhoneWidth: () -> Float?,
    private val toolbarCenter: () -> Float,
) : Drawable() {

    override fun draw(canvas: Canvas) {
        if (bounds.isEmpty) return

        val targetWidth = fixedPhoneWidth() ?: fixedTabletWidth()
        // Scaling is uniform: a 600x100px image targeting 900px draws at 1.5x as 900x150, is
        // centered vertically in the bounds and is cropped by the clip.
        val scale = targetWidth / image.intrinsicWidth
        val scaledWidth = image.intrinsicWidth * scale
        val scaledHeight = image.intrinsicHeight * scale
        val targetLeft = toolbarCenter() - scaledWidth / 2f
        val targetTop = bounds.top + (bounds.height() - scaledHeight) / 2f

        canvas.withSave {
            clipRect(bounds)
            translate(targetLeft, targetTop)
            this.scale(scale, scale)
            // The image is laid out at its intrinsic size inside the translated, scaled canvas, so
            // its own bounds never depend on this drawable's bounds.
            image.setBounds(0, 0, image.intrinsicWidth, image.intrinsicHeight)
            image.draw(this)
        }
    }

    override fun setAlpha(alpha: Int) {
        image.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        image.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
