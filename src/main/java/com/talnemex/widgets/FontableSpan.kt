package com.talnemex.widgets

import android.content.Context
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws its text in the font asset at [path] ([FontHelper.getTypeface]); without a context or a
 * font that loads, the text keeps its typeface.
 */
class FontableSpan(private val context: Context?, private val path: String?) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: TextPaint) {
        val typeface = context?.let { FontHelper.getTypeface(it, path) } ?: return
        paint.typeface = typeface
    }
}
