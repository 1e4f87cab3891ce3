/*
 * Fits the text to the space the view was measured into, keeping the size between minTextSize and
 * maxTextSize. onMeasure stores the space inside the compound padding in availableSpaceRect.
 * Changes to the text, size, line limits or view size then call adjustTextSize, which passes the
 * displayed text and that space to FindBestSizeHelper and applies the pixel size it returns
 * through the superclass. Kotlin runs property initializers only after the superclass constructor,
 * so sizeFinder is still null during TextView setup, and every override checks it before
 * re-fitting.
 */
package com.talnemex.widgets

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue

class AutoResizeTextView : FontableTextView {
    /**
     * Lower bound in pixels for the adjusted text size.
     */
    private var minTextSize = 20f

    /**
     * Defines the maximum size in pixels to adjust to. This boundary defines
     * that it will not adjust above that size even if the container has
     * enough space.
     */
    private var maxTextSize = textSize

    /**
     * Rect given by onMeasure().
     */
    private var availableSpaceRect: RectF = RectF()

    /**
     * Helper that finds the text size fitting into the available space.
     */
    private var sizeFinder: FindBestSizeHelper? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Replaces availableSpaceRect with an empty one, so nothing is fitted until the next measure.
     * FindBestSizeHelper copies the paint here, so its measurements use the paint state it had at
     * this point.
     */
    fun init() {
        availableSpaceRect = RectF()
        sizeFinder = FindBestSizeHelper(paint, lineSpacingMultiplier, lineSpacingExtra, maxLines)
    }

    /**
     * Sets the fitting bounds by hand without re-fitting; the next onMeasure overwrites them.
     */
    fun setAvailableSpaceRect(w: Float, h: Float) {
        availableSpaceRect.right = w
        availableSpaceRect.bottom = h
    }

    /**
     * TextView can call setText from its own constructor, before sizeFinder is assigned, so
     * fitting is skipped in that case.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        if (sizeFinder != null) {
            adjustTextSize()
        }
    }

    /**
     * The value is read as sp and stored only as the upper bound; the drawn size is whatever fits.
     * For example, at a display scale of 2, a value of 16 gives a maxTextSize of 32 px.
     */
    override fun setTextSize(size: Float) {
        if (sizeFinder != null) {
            maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
            adjustTextSize()
        } else {
            super.setTextSize(size)
        }
    }

    override fun setMaxLines(maxlines: Int) {
        super.setMaxLines(maxlines)
        sizeFinder?.let {
            it.maxLines = maxlines
            reAdjust()
        }
    }

    override fun setSingleLine() {
        super.setSingleLine()
        sizeFinder?.let {
            it.maxLines = 1
            reAdjust()
        }
    }

    override fun setSingleLine(singleLine: Boolean) {
        super.setSingleLine(singleLine)
        sizeFinder?.let {
            // NO_LINE_LIMIT is Int.MAX_VALUE, so the helper lays out over many lines with no cap
            // on the line count.
            it.maxLines = if (singleLine) 1 else FindBestSizeHelper.NO_LINE_LIMIT
            reAdjust()
        }
    }

    override fun setLines(lines: Int) {
        super.setLines(lines)
        sizeFinder?.let {
            it.maxLines = lines
            reAdjust()
        }
    }

    /**
     * Works like the one-argument overload but accepts any unit, and it is likewise converted to
     * pixels for the bound.
     */
    override fun setTextSize(unit: Int, size: Float) {
        if (sizeFinder != null) {
            maxTextSize = TypedValue.applyDimension(
                unit, size, resources
                    .displayMetrics
            )
            adjustTextSize()
        } else {
            super.setTextSize(unit, size)
        }
    }

    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)
        sizeFinder?.let {
            it.spacingMultiplier = mult
            it.spacingAdd = add
        }
    }

    private fun reAdjust() {
        adjustTextSize()
    }

    /**
     * Until a measure gives a positive width and height, the empty rect would fit nothing, so the
     * call does nothing. The size is applied through super in px, so it does not come back into
     * the override, which would otherwise replace maxTextSize with the fitted size.
     */
    private fun adjustTextSize() = with(availableSpaceRect) {
        if (bottom > 0 && right > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, findBestTextSize())
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        if (sizeFinder != null) {
            reAdjust()
        }
    }

    /**
     * An UNSPECIFIED dimension becomes infinite, so that axis never limits the size. No fitting
     * happens here; onSizeChanged re-fits once the size changes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize: Float = if (widthMode != MeasureSpec.UNSPECIFIED) {
            MeasureSpec.getSize(widthMeasureSpec).toFloat()
        } else {
            Float.POSITIVE_INFINITY
        }
        val heightSize: Float = if (heightMode != MeasureSpec.UNSPECIFIED) {
            MeasureSpec.getSize(heightMeasureSpec).toFloat()
        } else {
            Float.POSITIVE_INFINITY
        }

        availableSpaceRect.right = widthSize - compoundPaddingLeft - compoundPaddingRight
        availableSpaceRect.bottom = heightSize - compoundPaddingTop - compoundPaddingBottom
    }

    /**
     * Both bounds are cut to whole pixels, so 20.7 becomes 20. The text is measured after
     * transformationMethod, such as all caps or password dots, because that is what gets drawn.
     */
    private fun findBestTextSize(): Float {
        val minSize = minTextSize.toInt()
        val maxSize = maxTextSize.toInt()
        val transformed = transformationMethod?.getTransformation(text, this) ?: text
        return sizeFinder!!.findBestTextSize(minSize, maxSize, availableSpaceRect, transformed).toFloat()
    }

    /**
     * Re-fits only when the helper exists and the width or height actually changed.
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        if (sizeFinder == null || width == oldWidth && height == oldHeight) {
            return
        }
        reAdjust()
    }
}
