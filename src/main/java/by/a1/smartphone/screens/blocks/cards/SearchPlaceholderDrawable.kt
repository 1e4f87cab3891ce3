/*
 * Draws a placeholder: a top-to-bottom two-color gradient fills the bounds and, when initials are
 * given, a centred circle with the initials in bold text is drawn over it. One Paint is reused for
 * every shape, so its shader is cleared and its color and alpha are set again before each one, and
 * the alpha from setAlpha applies to all of them.
 */
package by.a1.smartphone.screens.blocks.cards

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import kotlin.math.min

internal class SearchPlaceholderDrawable(private val initials: String? = null) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var drawableAlpha = 255

    override fun draw(canvas: Canvas) {
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()
        // Empty bounds draw nothing, which also avoids building a zero-size gradient and circle.
        if (width <= 0f || height <= 0f) return

        paint.shader = LinearGradient(
            0f,
            bounds.top.toFloat(),
            0f,
            bounds.bottom.toFloat(),
            0xFF5F30E5.toInt(),
            0xFF2E028C.toInt(),
            Shader.TileMode.CLAMP
        )
        paint.alpha = drawableAlpha
        canvas.drawRect(bounds, paint)

        initials?.let {
            val centerX = bounds.exactCenterX()
            val centerY = bounds.exactCenterY()
            // For example, 200x100 bounds give a circle diameter of 70 and a text size of 17.5.
            val circleSize = min(width, height) * 0.7f
            paint.shader = null
            paint.color = 0xFF332962.toInt()
            paint.alpha = drawableAlpha
            canvas.drawCircle(centerX, centerY, circleSize / 2f, paint)

            paint.color = 0xFF9891B7.toInt()
            paint.alpha = drawableAlpha
            paint.typeface = Typeface.create("sans-serif", Typeface.BOLD)
            paint.textSize = circleSize * 0.25f
            paint.textAlign = Paint.Align.CENTER
            // Subtracting the mean of ascent and descent moves the baseline so the text sits
            // vertically centred on the circle's centre.
            canvas.drawText(it, centerX, centerY - (paint.ascent() + paint.descent()) / 2f, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        drawableAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Android")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
