/*
 * Fits a Glide bitmap inside the requested size, clips it to a centred circle and strokes a
 * coloured ring around it. The colour and border width together define identity, so equals,
 * hashCode and the disk cache key all use both.
 */
package com.talnemex.glide.transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class FrameTransformation(val color: Int, val borderWidth: Float) :
    BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {

        val result = pool[outWidth, outHeight, Bitmap.Config.ARGB_8888]
        val fitted = TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight)

        val framed = createBitmapWithBorder(fitted, borderWidth, color, result)
        // fitCenter may return the input itself. Only a separate fitted copy goes back to the
        // pool, since its pixels have already been drawn into the output.
        if (fitted != toTransform) {
            pool.put(fitted)
        }
        return framed
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("frame transformation $color $borderWidth".toByteArray())
    }

    override fun equals(other: Any?): Boolean {
        return other is FrameTransformation && color == other.color && borderWidth == other.borderWidth
    }

    override fun hashCode(): Int {
        return color * 31 + borderWidth.hashCode()
    }

    private fun createBitmapWithBorder(source: Bitmap, borderSize: Float, borderColor: Int, output: Bitmap): Bitmap {
        val width = output.width
        val height = output.height

        val centerX = width / 2
        val centerY = height / 2

        // The circle is sized from the output and the source is drawn centred on it. For a 200x100
        // output with border 4, the centre is (100, 50) and the radius is min(96, 46) = 46.
        val radius = minOf(centerX.toFloat() - borderSize, centerY.toFloat() - borderSize)

        val paint = Paint()

        val canvas = Canvas(output)

        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // SRC_IN keeps source pixels only where the filled circle already has alpha. A 100x100
        // fitted image in a 200x100 output is drawn at (50, 0).
        canvas.drawBitmap(source, (width - source.width) / 2f, (height - source.height) / 2f, paint)
        paint.xfermode = null

        paint.style = Paint.Style.STROKE
        paint.color = borderColor
        paint.strokeWidth = borderSize
        // The stroke is centred on the circle's edge: with radius 46 and border 4 it spans 44 to
        // 48 from the centre, which stays inside the 50-pixel half height.
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius, paint)

        return output
    }
}
