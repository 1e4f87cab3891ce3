/*
 * Shows the player's current bandwidth label on an ImageView, or hides the button when there is no
 * bandwidth. The label is drawn into a bitmap made from a background drawable, with the glyphs
 * cleared to transparency. The last label is cached so the bitmap is rebuilt only when the label
 * changes.
 */
package com.talnemex.androidtv.holders

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.text.TextPaint
import android.util.TypedValue
import android.widget.ImageView

import androidx.core.content.ContextCompat

import by.a1.common.TvApplication
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R

class BandwidthButtonHolder(val button: ImageView) {
    private var lastShowLabel: String? = null

    fun showActualBandwidth(actual: PlayerBandwidth?) {
        // The cached label is kept, so a later call with the same label only makes the button
        // visible again.
        if (actual == null) {
            button.setVisible(false)
            return
        }
        if (actual.shortName != lastShowLabel) {
            lastShowLabel = actual.shortName
            button.setImageDrawable(getDrawableWithText(R.drawable.ic_text_action_background, actual.shortName))
        }
        button.setVisible(true)
    }

    private fun getDrawableWithText(drawableId: Int, text: String): Drawable? {
        val resources = TvApplication.instance.resources
        val drawable = ContextCompat.getDrawable(TvApplication.instance, drawableId)
        val bitmap: Bitmap
        when (drawable) {
            is BitmapDrawable -> bitmap = drawable.bitmap.copy(Bitmap.Config.ARGB_8888, true)
            is VectorDrawable -> bitmap = Bitmap.createBitmap(resources.displayMetrics, drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            else -> return drawable
        }

        val canvas = Canvas(bitmap)
        if (drawable is VectorDrawable) {
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }

        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textAlign = Paint.Align.LEFT
        paint.typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)
        paint.letterSpacing = 0.03f
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        // CLEAR mode erases pixels where the glyphs fall, so the label shows as holes in the
        // background.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // The text bounds are centred with integer math: a 48-wide canvas and bounds 20 wide with
        // left 1 give x = 13, and a 24-high canvas and bounds 10 high with bottom 2 give a
        // baseline of 16.
        canvas.drawText(text, ((canvas.width - bounds.width()) / 2 - bounds.left).toFloat(), ((canvas.height + bounds.height()) / 2 - bounds.bottom + 1).toFloat(), paint)

        return BitmapDrawable(resources, bitmap)
    }

}
