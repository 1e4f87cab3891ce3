package com.talnemex.widgets

import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.talnemex.libcommonutils.algorithms.binarySearchByAnswer

/**
 * Finds the text size at which a text fits into a given rectangle.
 */
public class FindBestSizeHelper(
    paint: TextPaint,
    var spacingMultiplier: Float = 1.0f,
    var spacingAdd: Float = 0.0f,
    var maxLines: Int = Int.MAX_VALUE
) {
    /**
     * TextPaint being used for measurements.
     */
    private val paint: TextPaint = TextPaint().apply { set(paint) }

    /**
     * Bounds of the measured text.
     */
    private val textRect = RectF()

    /**
     * Returns -1 if text at suggestedSize fits availableSpace and 1 if not. The search assumes
     * fitting stops at one size and never resumes above it.
     */
    private fun compareTextSizeWithLayout(suggestedSize: Int, availableSpace: RectF, text: CharSequence): Int {
        // Changes only the private copy of the paint, never the view's own paint.
        paint.textSize = suggestedSize.toFloat()
        if (maxLines == 1) {
            // A single line does not wrap, so height is one font spacing and width is the full
            // measured run.
            textRect.bottom = paint.fontSpacing
            textRect.right = paint.measureText(text, 0, text.length)
        } else {
            // An infinite width from onMeasure becomes Int.MAX_VALUE here, so no wrapping happens.
            val layout = StaticLayout(
                text, paint, availableSpace.right.toInt(),
                Layout.Alignment.ALIGN_NORMAL, spacingMultiplier,
                spacingAdd, true
            )

            textRect.bottom = layout.height.toFloat()
            // With more lines than allowed only the height is checked
            textRect.right = if (layout.lineCount <= maxLines) {
                (0 until layout.lineCount).map { layout.getLineMax(it) }.maxOrNull() ?: availableSpace.right
            } else {
                availableSpace.right
            }
        }

        // Puts the bounds at the origin, so contains compares only width and height against the
        // area.
        textRect.offsetTo(0f, 0f)
        return if (availableSpace.contains(textRect)) -1 else 1
    }

    /**
     * Binary search for the largest possible text size that fits inside the
     * given available space area.
     *
     * @param minTextSize The lower bound for the text size to search.
     * @param maxTextSize The upper bound for the text size to search.
     * @param availableSpace The available area that the text must fit in.
     * @param text The text to measure.
     * @return The largest text size that fits inside the area.
     */
    fun findBestTextSize(minTextSize: Int, maxTextSize: Int, availableSpace: RectF, text: CharSequence): Int {
        return binarySearchByAnswer(minTextSize, maxTextSize) { midSize ->
            compareTextSizeWithLayout(midSize, availableSpace, text)
        }
    }

    companion object {
        const val NO_LINE_LIMIT = Int.MAX_VALUE
    }
}
